/*
 * Drives an ExpandableListView of booking statistics grouped by header key. Each group's header
 * shows its key, parsed as a Long and formatted by getCurrentLongDate. Each group has exactly one
 * child row, which holds a horizontal RecyclerView with a fresh BookingStatisticAdapter over that
 * group's statistics. The map and header list are the caller's own collections, used without
 * copying.
 */
package com.jalronix.mykitchen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.BookingStatisticsVO
import com.jalronix.mykitchen.util.getCurrentLongDate
import java.util.ArrayList
import java.util.TreeMap

class ExpandableBookingStatisticAdapter(context: Context, statisticMap:TreeMap<String,ArrayList<BookingStatisticsVO>>, statisticHeaderList:ArrayList<String>) : BaseExpandableListAdapter() {

    private var context: Context = context
    private var map: TreeMap<String,ArrayList<BookingStatisticsVO>> = statisticMap
    private var headerList: ArrayList<String> = statisticHeaderList

    override fun getGroup(groupPosition: Int): Any {
        return headerList[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Since getChildrenCount is 1, only childPosition 0 is asked for, so this returns the
        // group's first statistic. The !! throws if the header has no map entry.
        return map[headerList[groupPosition]]!![childPosition]
    }


    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Reads the key by index from the map's sorted keys, while getGroup and getChildView read
        // headerList. The two agree only if headerList holds the map's keys in ascending order.
        val headerText = map.keys.toTypedArray()[groupPosition]
        // The key must be all digits, or toLong throws NumberFormatException.
        val date = getCurrentLongDate(headerText.toLong())
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.header_statistics,null,false)

        view.findViewById<TextView>(R.id.tv_header_text).text= date
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.child_statistics_group,null,false)

        // A new layout manager and adapter are set on each call, even on a recycled view, so no
        // rows from the group shown before remain.
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)

        val statistics = map[getGroup(groupPosition)]

        val adapter = BookingStatisticAdapter()
        // A header with no map entry leaves the row empty. toMutableList copies, so changes
        // through BaseAdapter leave the map's list alone.
        statistics?.let { adapter.setNewData(it.toMutableList()) }
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        return view
    }

    /**
     * Empties the collections passed into the constructor, so the caller's map and list are
     * cleared too.
     */
    fun clear(){
        map.clear()
        headerList.clear()
        notifyDataSetChanged()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    // Each group shows all its statistics in a single horizontal list row
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroupCount(): Int {
        return headerList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
