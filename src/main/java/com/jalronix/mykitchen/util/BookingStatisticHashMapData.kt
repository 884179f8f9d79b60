/*
 * Groups raw booking statistics rows by day and meal, totals their seats by status, and publishes
 * the result as sorted day headers plus a day-keyed map of rows for an expandable list. updateData
 * is the entry point: it rebuilds ITEMS, sorts it, then calls getExpandableStatisticList, which
 * derives ITEM_HEADER and ITEM_MAP from ITEMS. All three collections are shared companion state
 * that each call replaces, so readers should use them only after updateData returns.
 */
package com.jalronix.mykitchen.util

import android.os.Build
import com.jalronix.mykitchen.data.vo.BookingStatisticsVO
import com.jalronix.mykitchen.network.response.BookingStatistics
import java.util.Comparator
import java.util.TreeMap

class BookingStatisticHashMapData {

    companion object {
        /**
         * Flat list with one entry per date and meal. It is private and serves as the source for
         * ITEM_HEADER and ITEM_MAP.
         */
        private val ITEMS: MutableList<BookingStatisticsVO> = ArrayList()
        /**
         * Maps a date string to that date's entries. The TreeMap keeps its keys in string order.
         */
        val ITEM_MAP: TreeMap<String, ArrayList<BookingStatisticsVO>> = TreeMap()
        var ITEM_HEADER: ArrayList<String> = ArrayList()

        fun updateData(listBookingStatistics: List<BookingStatistics>) {
            val groupedMap = HashMap<String, BookingStatisticsVO>()
            for (bookingStatistics in listBookingStatistics) {
                val id = bookingStatistics.mealId
                val mealName = bookingStatistics.mealName
                val quantity = bookingStatistics.quantity
                val status = bookingStatistics.status
                val date = bookingStatistics.bookDate
                // Each bucket holds one day and meal id. For example, date 5 and meal 3 give the
                // key "5-3", and every row with that key adds its quantity into one entry.
                val key = "$date-$id"
                if (groupedMap.containsKey(key)) {
                    var bookingStatisticsVO = groupedMap.get(key)
                    // Status 0 adds to booked seats, 1 to used seats and 2 to canceled seats. Any
                    // other status leaves an existing entry unchanged.
                    when (status) {
                        0 -> bookingStatisticsVO!!.bookedSeats =
                            bookingStatisticsVO.bookedSeats + quantity
                        1 -> bookingStatisticsVO!!.usedSeats =
                            bookingStatisticsVO.usedSeats + quantity
                        2 -> bookingStatisticsVO!!.canceledSeats =
                            bookingStatisticsVO.canceledSeats + quantity
                    }
                } else {
                    // The first row for a key fixes the entry's date and meal name. A row with an
                    // unknown status still creates an entry, with its counts as
                    // BookingStatisticsVO starts them.
                    val bookingStatisticsVO = BookingStatisticsVO()
                    bookingStatisticsVO.date = date
                    bookingStatisticsVO.mealName = mealName
                    when (status) {
                        0 -> bookingStatisticsVO.bookedSeats =
                            bookingStatisticsVO.bookedSeats + quantity
                        1 -> bookingStatisticsVO.usedSeats =
                            bookingStatisticsVO.usedSeats + quantity
                        2 -> bookingStatisticsVO.canceledSeats =
                            bookingStatisticsVO.canceledSeats + quantity
                    }
                    groupedMap[key] = bookingStatisticsVO
                }

            }
            val keys = groupedMap.keys
            ITEMS.clear()
            for (key in keys) {
                val bookingStatisticsVO = groupedMap[key]
                ITEMS.add(bookingStatisticsVO!!)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ITEMS.sortWith(Comparator.comparing { it.date })
                // This second, stable sort sets the final order. Its key is the date string
                // followed by the meal rank, so within a day Breakfast ("_1"), Lunch ("_2") and
                // Dinner ("_3") follow each other. Unknown meals ("_-1") come first because '-'
                // sorts before '1'.
                ITEMS.sortWith(Comparator.comparing { getMealNameByInteger(it.mealName, it.date) })
            } else {
                ITEMS.sortWith { o1, o2 ->
                    return@sortWith when {
                        o1.date < o2.date -> -1
                        o1.date == o2.date -> 0
                        else -> 1
                    }
                }
                ITEMS.sortWith { o1, o2 ->
                    return@sortWith o1.mealNameByInteger.compareTo(getMealNameByInteger(o2.mealName , o2.date))
                }
            }

            getExpandableStatisticList()
        }

        /**
         * Collects each distinct date in ITEMS as a header string and sorts the headers. It then
         * fills ITEM_MAP with each date's rows, keeping the order they have in ITEMS.
         */
        private fun getExpandableStatisticList() {
            val listTopic: MutableList<BookingStatisticsVO> = ArrayList(ITEMS)
            val listRemove: MutableList<BookingStatisticsVO> = ArrayList()
            val hashSet: MutableSet<String> = HashSet()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hashSet.add returns false for a date already seen. Either branch leaves hashSet
                // holding every distinct date in ITEMS, which is all the header step needs.
                listTopic.removeIf { o -> !hashSet.add(o.date.toString()) }
            } else {
                for (o in listTopic) {
                    val topic = o.date.toString()
                    if (hashSet.add(topic)) {
                        listRemove.add(o)
                    }
                }
                listTopic.clear()
            }
            ITEM_HEADER = ArrayList(hashSet)
            // Headers are compared as strings, so they follow String.compareTo order, the same
            // order the TreeMap uses for its keys.
            ITEM_HEADER.sortWith { o1, o2 ->
                o1.compareTo(o2)
            }
            // Dates of an earlier call must not stay behind: the adapter reads the map's keys.
            ITEM_MAP.clear()
            for (key in ITEM_HEADER) {
                val subItem = ArrayList<BookingStatisticsVO>()
                for (statisticItem in ITEMS) {
                    // Headers come from date.toString(), so toLong() turns them back into the
                    // exact date values to match against.
                    if (key.toLong() == statisticItem.date) {
                        subItem.add(statisticItem)
                    }
                }
                ITEM_MAP[key] = subItem
            }
        }

        /**
         *  For sorting group in header
         */
        private fun getMealNameByInteger(mealName: String, date: Long): String {
            // Breakfast, Lunch and Dinner rank 1 to 3, and any other name ranks -1.
            val classificationByClass = when (mealName) {
                BREAKFAST -> {
                    1
                }
                LUNCH -> {
                    2
                }
                DINNER -> {
                    3
                }
                else -> {
                    -1
                }
            }
            // For example, date 5 with Lunch gives "5_2".
            return "${date}_$classificationByClass"
        }
    }
}
