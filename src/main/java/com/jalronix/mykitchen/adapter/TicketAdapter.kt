/*
 * Shows a list of tickets in which position 0 is drawn as a detailed header card and every later
 * position as a compact row. getItemViewType picks the header or row type from the position, and
 * onCreateViewHolder inflates the matching layout. Each holder's bindData then fills its views
 * from one TicketVO. Button taps go to a TicketInterface that must be set through setInterface
 * before any button is pressed.
 */
package com.jalronix.mykitchen.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.TicketVO
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.getDayFromDate
import com.jalronix.mykitchen.util.getMonthFromDate
import com.jalronix.mykitchen.util.getStatusAsString
import com.jalronix.mykitchen.util.getTicketDateTime
import com.jalronix.mykitchen.util.textToBitmap
import com.jalronix.mykitchen.view_holder.BaseViewHolder

class TicketAdapter : BaseAdapter<BaseViewHolder<TicketVO>, TicketVO>() {

    /**
     * This is lateinit, so a tap that happens before setInterface is called throws
     * UninitializedPropertyAccessException inside the click listener.
     */
    private lateinit var ticketInterface: TicketInterface
    /**
     * Reassigned from the parent's context each time a holder is created, so it stays
     * uninitialized until the first holder exists.
     */
    lateinit var mContext: Context
    /**
     * getItemViewType returns these codes and onCreateViewHolder matches on them; any code other
     * than the header code gets a row holder.
     */
    private var ITEM_VIEW_TYPE_HEADER = 0
    private val ITEM_VIEW_TYPE_ITEM = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TicketVO> {
        mContext = parent.context
        // A viewType of 0 inflates header_tickets, and 1 or any other value inflates
        // listitem_ticket.
        when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.header_tickets, parent, false)
                return HeaderTicketViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.listitem_ticket, parent, false)
                return TicketViewHolder(v)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position))
            ITEM_VIEW_TYPE_HEADER
        else
            ITEM_VIEW_TYPE_ITEM
    }

    fun setInterface(ticketInterface: TicketInterface) {
        this.ticketInterface = ticketInterface
    }

    interface TicketInterface {
        fun cancelTicketClick(data: TicketVO, adapterPosition: Int)
        fun addTicketsClick(data: TicketVO, adapterPosition: Int)
        fun cancelHeaderTicketClick(data: TicketVO, adapterPosition: Int)
        fun addHeaderTicketClick(data: TicketVO, adapterPosition: Int)
    }

    /**
     * Only position 0 counts as the header, so three tickets produce the types 0, 1, 1.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    inner class TicketViewHolder(itemView: View) : BaseViewHolder<TicketVO>(itemView) {
        override fun bindData(data: TicketVO) {
            // The month and day are taken from the same bookDate string by separate extension
            // functions.
            itemView.findViewById<TextView>(R.id.tv_month).text = data.bookDate.getMonthFromDate()
            itemView.findViewById<TextView>(R.id.tv_day).text = data.bookDate.getDayFromDate()
            itemView.findViewById<TextView>(R.id.tvMealName).text = data.meal.mealName
            // A quantity of 2 is shown as "2 seats".
            itemView.findViewById<TextView>(R.id.tvNumberOfSeats).text = data.quantity.toString() + " seats"
            itemView.findViewById<TextView>(R.id.tvStatus).text = data.status.getStatusAsString()
            // adapterPosition is read when the button is tapped, not when the row is bound. Each
            // rebind replaces the earlier listener, so it holds the newly bound ticket.
            itemView.findViewById<ImageButton>(R.id.btnCancelTicket).setOnClickListener { ticketInterface.cancelTicketClick(data, adapterPosition) }
            itemView.findViewById<ImageButton>(R.id.btnTicketAddSeats).setOnClickListener { ticketInterface.addTicketsClick(data, adapterPosition) }
        }
    }

    inner class HeaderTicketViewHolder(itemView: View) : BaseViewHolder<TicketVO>(itemView) {
        override fun bindData(data: TicketVO) {
            // The kitchen name comes from shared preferences, not from the ticket.
            itemView.findViewById<TextView>(R.id.tvHeaderKitchenName).text = SharedPreferenceHelper.getKitchen(itemView.context)
            // The QR bitmap is generated again from data.code on every bind.
            itemView.findViewById<ImageView>(R.id.imgvQrCode).setImageBitmap(data.code.textToBitmap())
            itemView.findViewById<TextView>(R.id.tvHeaderMealName).text = data.meal.mealName
            itemView.findViewById<TextView>(R.id.tvHeaderStatus).text = data.status.getStatusAsString()
            // Here bookDate is shown unformatted, while the row view splits it into month and day.
            itemView.findViewById<TextView>(R.id.tvHeaderDate).text = data.bookDate
            itemView.findViewById<TextView>(R.id.tvHeaderNumberOfSeats).text = data.quantity.toString() + " seats"
            itemView.findViewById<TextView>(R.id.tvHeaderPhoneNumber).text = data.phoneNumber
            // bookTime is formatted by getTicketDateTime to show when the booking was made.
            itemView.findViewById<TextView>(R.id.tvHeaderBookingDate).text = data.bookTime.getTicketDateTime()
            itemView.findViewById<ImageButton>(R.id.btnHeaderCancelTicket).setOnClickListener { ticketInterface.cancelHeaderTicketClick(data, adapterPosition) }
            itemView.findViewById<ImageButton>(R.id.btnHeaderAddSeats).setOnClickListener { ticketInterface.addHeaderTicketClick(data, adapterPosition) }
            // Each tap creates a new Dialog and a new QR bitmap, so nothing is kept between taps.
            itemView.findViewById<ImageButton>(R.id.btnHeaderViewQr).setOnClickListener(View.OnClickListener {
                // Create custom dialog object
                val dialog = Dialog(itemView.context)
                // Use the QR code dialog layout
                dialog.setContentView(R.layout.qr_code_view_dialog_layout)
                // Show the ticket code as a QR image
                dialog.findViewById<ImageView>(R.id.imageViewQRCode).setImageBitmap(data.code.textToBitmap())

                dialog.show()
            })
        }
    }

}
