/*
 * Generic RecyclerView adapter over one mutable item list: the list's size is the item count, and
 * each bound position hands its item to the holder's setData. Subclasses only create holders, and
 * the data methods below change the list and then notify the view.
 */
package com.jalronix.mykitchen.adapter

import androidx.recyclerview.widget.RecyclerView
import com.jalronix.mykitchen.view_holder.BaseViewHolder

abstract class BaseAdapter<VH:BaseViewHolder<T>,T>:RecyclerView.Adapter<VH>(){

    protected var dataList:MutableList<T> = mutableListOf()
    private var itemPosition = 0

    override fun onBindViewHolder(holder: VH, position: Int) {
        if(dataList.isNotEmpty() && dataList.size>0)
            holder.setData(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Keeps the caller's list itself, not a copy, so later edits the caller makes to it show up at
     * the next notify.
     */
    fun setNewData(newList:MutableList<T>){
        dataList= newList
        notifyDataSetChanged()
    }

    fun appendNewData(newList:MutableList<T>){
        dataList.addAll(newList)
        notifyDataSetChanged()
    }

    fun delete(position: Int){
        dataList.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear(){
        dataList.clear()
        notifyDataSetChanged()
    }
}
