package com.jalronix.mykitchen.view_holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter hands each item to setData, which binds it through the holder's bindData.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setData(data: T) {
        bindData(data)
    }

    abstract fun bindData(data: T)
}
