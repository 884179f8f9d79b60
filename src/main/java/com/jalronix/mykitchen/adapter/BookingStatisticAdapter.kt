/*
 * Shows one card per meal's booking statistics, each with an icon chosen from the meal name and
 * its booked, used and canceled seat counts. Rows come from child_statistics, and items come
 * through BaseAdapter's list.
 */
package com.jalronix.mykitchen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.BookingStatisticsVO
import com.jalronix.mykitchen.util.BREAKFAST
import com.jalronix.mykitchen.util.DINNER
import com.jalronix.mykitchen.util.LUNCH
import com.jalronix.mykitchen.view_holder.BaseViewHolder

class BookingStatisticAdapter:BaseAdapter<BookingStatisticAdapter.BookingStatisticViewHolder,BookingStatisticsVO>() {
    lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingStatisticViewHolder {
        mContext = parent.context
        return BookingStatisticViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.child_statistics,parent,false)
        )
    }

    inner class BookingStatisticViewHolder(itemView: View):BaseViewHolder<BookingStatisticsVO>(itemView){
        override fun bindData(data: BookingStatisticsVO) {
            // Compares the name exactly against the BREAKFAST, LUNCH and DINNER constants, and any
            // other name maps to -1, which goes to setImageResource as is.
            val resourceImage  = when (data.mealName) {
                LUNCH -> {
                    R.drawable.ic_lunch
                }
                BREAKFAST -> {
                    R.drawable.ic_breakfast
                }
                DINNER -> {
                    R.drawable.ic_dinner
                }
                else -> {
                    -1
                }
            }
            itemView.findViewById<ImageView>(R.id.imgv_meal).setImageResource(resourceImage)

            itemView.findViewById<TextView>(R.id.tv_meal_name).text = data.mealName
            // The labels are fixed English text around the raw numbers, so bookedSeats 12 shows
            // "Booked: 12".
            itemView.findViewById<TextView>(R.id.tvBookedSeats).text = "Booked: ${data.bookedSeats}"
            itemView.findViewById<TextView>(R.id.tvUsedSeats).text = "Used: ${data.usedSeats}"
            itemView.findViewById<TextView>(R.id.tvCanceledSeats).text = "Canceled: ${data.canceledSeats}"
        }
    }
}
