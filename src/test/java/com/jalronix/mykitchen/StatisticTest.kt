/*
 * Checks the kitchen master's statistics tab in MainActivity. Tickets are written straight into
 * the stub backend with dates relative to today, the tab is opened through the bottom navigation,
 * and group headers and per-meal rows are read back by view id. Reloads go through the same
 * OnRefreshListener a pull would reach, and results are polled with waitUntil because answers
 * return off the main thread. The last test feeds BookingStatisticHashMapData directly to pin down
 * its grouping and ordering without any network.
 */
package com.jalronix.mykitchen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.network.response.BookingStatistics
import com.jalronix.mykitchen.stubs.Ticket
import com.jalronix.mykitchen.util.BookingStatisticHashMapData
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for both dates' rows
class StatisticTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    /**
     * Stores a ticket for the plain user dated today plus days, with the next count as its id.
     * Judging by the assertions, status 0 counts as booked, 1 as used and 2 as canceled.
     */
    private fun ticket(code: String, days: Long, mealId: Int, quantity: Int, status: Int) {
        val date = LocalDate.now().plusDays(days).toString()
        TestBackend.stub.tickets[code] = Ticket(TestBackend.stub.tickets.size + 1, USER_PHONE, 0L, 0L, code, quantity, date, status, mealId)
    }

    private fun openStatistics(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_statistic
        // Idles so the fragment change from the navigation selection runs before the test looks
        // for the list.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts of all views with this id in the list, in layout order. */
    private fun texts(root: View, id: Int): List<String> = when {
        // A matching TextView ends the walk on that branch. Any other view group is searched child
        // by child, so the texts follow child order.
        root.id == id && root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /**
     * Builds the header text the list should show for today plus days: US English, abbreviated
     * weekday and month, two-digit day, taken at midnight in the default time zone.
     */
    private fun header(days: Long): String =
        SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Date.from(LocalDate.now().plusDays(days).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()))

    @Test
    fun showsWeekGroupedByDateAndMealAndRefreshes() {
        // Expected totals: day 1 Breakfast has 2 + 3 booked and 1 used, day 1 Lunch has 4
        // canceled, and day 7 Dinner has 1 booked. The day 8 ticket is expected to be left out,
        // which gives two date groups and three rows.
        ticket("AAAA2222", 1, 1, 2, 0)
        ticket("AAAA3333", 1, 1, 3, 0)
        ticket("AAAA4444", 1, 1, 1, 1)
        ticket("AAAA5555", 1, 2, 4, 2)
        ticket("AAAA6666", 7, 3, 1, 0)
        ticket("AAAA7777", 8, 3, 9, 0)
        logIn(MASTER_PHONE)
        val activity = openStatistics()
        val list = activity.findViewById<ExpandableListView>(R.id.list)
        // Three booked-seat rows mean both groups have loaded and are expanded.
        waitUntil { texts(list, R.id.tvBookedSeats).size == 3 }

        assertEquals(2, list.expandableListAdapter.groupCount)
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1))
        assertEquals(listOf(header(1), header(7)), texts(list, R.id.tv_header_text))
        assertEquals(listOf("Breakfast", "Lunch", "Dinner"), texts(list, R.id.tv_meal_name))
        assertEquals(listOf("Booked: 5", "Booked: 0", "Booked: 1"), texts(list, R.id.tvBookedSeats))
        assertEquals(listOf("Used: 1", "Used: 0", "Used: 0"), texts(list, R.id.tvUsedSeats))
        assertEquals(listOf("Canceled: 0", "Canceled: 4", "Canceled: 0"), texts(list, R.id.tvCanceledSeats))

        ticket("AAAA8888", 7, 3, 2, 1)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection lets
        // the test call onRefresh as a pull gesture would, without faking touches.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new day 7 Dinner ticket has status 1 and 2 seats, so only the last row's used count
        // changes, from 0 to 2.
        waitUntil { texts(list, R.id.tvUsedSeats).lastOrNull() == "Used: 2" }
        assertEquals(listOf("Booked: 5", "Booked: 0", "Booked: 1"), texts(list, R.id.tvBookedSeats))
        // The refresh spinner must be off once the reload has finished.
        assertEquals(false, swipe.isRefreshing)
    }

    @Test
    fun showsNoDataAndNoPermissionViews() {
        logIn(MASTER_PHONE)
        var activity = openStatistics()
        val title = { activity.findViewById<TextView>(R.id.tvStatusTitle).text.toString() }
        // With no tickets seeded, the first load is empty and the no-statistics layout shows.
        waitUntil { activity.findViewById<View>(R.id.layoutNoStatistics).visibility == View.VISIBLE }
        assertEquals("No record", title())
        // Pull to refresh after that empty first load shows what was booked since.
        ticket("BBBB2222", 1, 1, 2, 0)
        (activity.supportFragmentManager.findFragmentById(R.id.frame_container) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The fragment in the container is itself the refresh listener. The reload must replace
        // the empty state with the single 2-seat breakfast row.
        waitUntil { texts(activity.findViewById(R.id.list), R.id.tvBookedSeats) == listOf("Booked: 2") }

        // A plain user whose stored roles still name the master role: the server answers 403.
        logIn(USER_PHONE)
        // Overrides the roles logIn stored from the seed, while the token still belongs to the
        // plain user.
        SharedPreferenceHelper.setUserInfo(context, "kitchen_master")
        activity = openStatistics()
        waitUntil { title() == "Unauthorized" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutNoStatistics).visibility)
        // After the refusal, the statistics layout is hidden rather than left showing an empty
        // list.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_statistic).visibility)
    }

    @Test
    fun groupsRowsByDateAndMealInOrder() {
        val day1 = 1_700_000_000_000L
        val day2 = day1 + 86_400_000L
        // A first update for an earlier day. The assertions below show that the next update
        // replaces it rather than adding to it.
        BookingStatisticHashMapData.updateData(listOf(BookingStatistics(9, "Lunch", 1, 0, day1 - 86_400_000L)))
        // The third and fourth arguments act as quantity and status here. Day 1 Breakfast sums to
        // 2 + 3 booked and 1 used; day 1 Lunch comes to 4 canceled.
        BookingStatisticHashMapData.updateData(listOf(
            BookingStatistics(3, "Dinner", 1, 0, day2),
            BookingStatistics(2, "Lunch", 4, 2, day1),
            BookingStatistics(1, "Breakfast", 2, 0, day1),
            BookingStatistics(1, "Breakfast", 1, 1, day1),
            BookingStatistics(1, "Breakfast", 3, 0, day1),
            BookingStatistics(4, "Breakfast", 6, 0, day2)
        ))
        val header = BookingStatisticHashMapData.ITEM_HEADER
        val map = BookingStatisticHashMapData.ITEM_MAP
        // Keys are the millisecond dates as strings in ascending order, even though a day2 row
        // comes first in the input.
        assertEquals(listOf("$day1", "$day2"), header)
        assertEquals(header, map.keys.toList())
        val rows = { key: Long -> map.getValue("$key").map { "${it.mealName} ${it.bookedSeats}/${it.usedSeats}/${it.canceledSeats}" } }
        assertEquals(listOf("Breakfast 5/1/0", "Lunch 0/0/4"), rows(day1))
        // On day2, Breakfast comes before Dinner although Dinner came first in the input and has
        // the smaller first argument. So rows are neither kept in input order nor sorted by that
        // number.
        assertEquals(listOf("Breakfast 6/0/0", "Dinner 1/0/0"), rows(day2))
    }
}
