/*
 * Shows meals as bookable rows, each with a seat count that starts at 1 and plus/minus buttons
 * that keep it between 1 and 100. Hitting a limit shows an alert with a shake animation. The book
 * button hands the meal and the field's current text to a BookingInterface, which the host must
 * set through setInterface before any tap.
 */
package com.jalronix.mykitchen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.MealVO
import com.jalronix.mykitchen.view_holder.BaseViewHolder

class BookingAdapter : BaseAdapter<BookingAdapter.BookingViewHolder, MealVO>(){

    /**
     * A book tap before setInterface has been called throws UninitializedPropertyAccessException.
     */
    lateinit var bookingInterface:BookingInterface
    lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        mContext = parent.context
        return BookingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_booking,parent,false))
    }

    inner class BookingViewHolder(itemView: View):BaseViewHolder<MealVO>(itemView){
        /**
         * Loaded once per holder and shared by the maximum and minimum alerts.
         */
        val animation: Animation = AnimationUtils.loadAnimation(itemView.context, R.anim.anim_shake)

        override fun bindData(data: MealVO) {
            itemView.findViewById<TextView>(R.id.tvMealName).text = data.mealName
            // Every bind resets the count to 1, so a recycled row does not keep a count entered
            // for another meal.
            itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).setText("1")

            itemView.findViewById<ImageView>(R.id.imgv_increase).setOnClickListener {
                val str = itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).text!!.trim().toString()
                if(str.isNotEmpty()){
                    // Text that is not a whole number counts as Int.MAX_VALUE and falls into the
                    // limit branch. For example, "abc" shows the maximum-seat alert instead of
                    // throwing.
                    val number = str.toIntOrNull() ?: Int.MAX_VALUE
                    // 100 is the ceiling: at 99 a tap gives 100, and at 100 the alert shows and
                    // the count stays.
                    if(number>=100)
                    {
                        itemView.findViewById<TextView>(R.id.tv_alert).text = itemView.context.getString(R.string.str_max_seat)
                        itemView.findViewById<TextView>(R.id.tv_alert).startAnimation(animation)
                        itemView.findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
                    }
                    else{
                        itemView.findViewById<TextView>(R.id.tv_alert).text = ""
                        itemView.findViewById<TextView>(R.id.tv_alert).visibility = View.GONE
                        itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).setText((number + 1).toString())
                    }
                }else itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).setText("1")
            }
            itemView.findViewById<ImageView>(R.id.imgv_decrease).setOnClickListener {
                val str = itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).text!!.trim().toString()
                if (str.isNotEmpty()){
                    val number = str.toIntOrNull() ?: Int.MAX_VALUE
                    // 1 is the floor: at 2 a tap gives 1, and at 1 the minimum-seat alert shows
                    // and the count stays.
                    if (number>1)
                    {
                        itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).setText((number - 1).toString())
                        itemView.findViewById<TextView>(R.id.tv_alert).text = ""
                        itemView.findViewById<TextView>(R.id.tv_alert).visibility = View.GONE
                    }
                    else
                    {
                        itemView.findViewById<TextView>(R.id.tv_alert).text = itemView.context.getString(R.string.str_minimum_seat)
                        itemView.findViewById<TextView>(R.id.tv_alert).startAnimation(animation)
                        itemView.findViewById<TextView>(R.id.tv_alert).visibility = View.VISIBLE
                    }
                }else itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).setText("1")
            }

            itemView.findViewById<TextView>(R.id.btnBook).setOnClickListener {
                // Passes the field text as it stands, unparsed, so the receiver gets a String and
                // a value typed by hand reaches it without the button limits.
                bookingInterface.showDialog(data,itemView.findViewById<AppCompatEditText>(R.id.etNumberOfMealSeats).text.toString())
            }
        }
    }

    /**
     * Callback the host implements to act on a booking request for one meal and seat count.
     */
    interface BookingInterface{
        fun showDialog(data: MealVO, noOfSeats:String)
    }

    fun setInterface(bookingInterface: BookingInterface){
        this.bookingInterface=bookingInterface
    }
}
