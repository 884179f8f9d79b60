/*
 * Shows a list of balance entries in a list adapter and lets the user narrow it with a text
 * filter. The constructor's list is kept as the full source in list, while filteredList holds the
 * rows actually displayed, and both start as the same list. getFilter builds a Filter that matches
 * phone numbers for an all-digit query and full names, ignoring case, for any other query.
 * publishResults swaps the result into filteredList and redraws, so item count and bound positions
 * always follow the filtered rows.
 */
package com.jalronix.mykitchen.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.view_holder.BaseViewHolder
import java.util.Locale

class ViewBalanceAdapter(sortedList: List<ViewBalanceVO>) : BaseAdapter<ViewBalanceAdapter.ViewBalanceViewHolder,ViewBalanceVO>(),
    Filterable {

    /**
     * Set from the parent each time a holder is created, so it is only initialized after the first
     * onCreateViewHolder call.
     */
    lateinit var mContext: Context
    var list = sortedList
    var filteredList = sortedList

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewBalanceViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_view_balance, parent, false)
        return ViewBalanceViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewBalanceViewHolder,
        position: Int
    ) {
        // Positions index the filtered rows, not the full source list.
        val data = filteredList[position]
        holder.setData(data)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    inner class ViewBalanceViewHolder(itemView: View) :
        BaseViewHolder<ViewBalanceVO>(itemView) {

        override fun bindData(data: ViewBalanceVO) {
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.mainBalance.toString()
            itemView.findViewById<TextView>(R.id.tv_username).text = data.fullName
            itemView.findViewById<TextView>(R.id.tv_department).text = data.department
            itemView.findViewById<TextView>(R.id.tv_phone_number).text = data.phoneNumber
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty query returns the full list. A digits-only query drops one leading zero and
             * then searches phoneNumber by substring, so "0912" matches any number containing
             * "912". Any other query searches fullName by substring and skips entries whose name
             * is null.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                var filteredList: MutableList<ViewBalanceVO> = ArrayList()
                if (constraint.isEmpty()) {
                    filteredList = list as ArrayList<ViewBalanceVO>
                } else {
                    if (TextUtils.isDigitsOnly(constraint)) {
                        var filterText = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                        // Drop one leading zero, but keep a lone "0"
                        val sb = StringBuilder(filterText)
                        // The length check keeps a lone "0" intact, and sb[0] always exists
                        // because a non-empty digits-only constraint has no whitespace for trim to
                        // strip.
                        if (sb[0] == '0' && sb.length > 1) {
                            sb.deleteCharAt(0)
                            filterText = sb.toString()
                        }
                        list.forEach {
                            if (it.phoneNumber.lowercase(Locale.getDefault()).contains(filterText)) {
                                filteredList.add(it)
                            }
                        }
                    } else {
                        val filterText = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                        list.forEach {
                            if (it.fullName?.lowercase(Locale.getDefault())?.contains(filterText) == true) {
                                filteredList.add(it)
                            }
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                filterResults.count = filteredList.size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // This assigns the adapter's field, not the local list in performFiltering, and
                // notifyDataSetChanged then rebinds every visible row because no per-item change
                // is computed.
                filteredList = results.values as MutableList<ViewBalanceVO>
                notifyDataSetChanged()
            }
        }
    }
}
