/*
 * Checks that MainActivity's bottom bar follows the logged-in role and that each master tab swaps
 * its own fragment into frame_container. tabs() logs in before building the activity, so the menu
 * is built for that phone's role.
 */
package com.jalronix.mykitchen

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.fragment.BookingFragment
import com.jalronix.mykitchen.fragment.BookingStatisticFragment
import com.jalronix.mykitchen.fragment.CheckFragment
import com.jalronix.mykitchen.fragment.HomeFragment
import com.jalronix.mykitchen.fragment.TicketFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    private fun tabs(phone: String): Pair<MainActivity, BottomNavigationView> {
        logIn(phone)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.findViewById(R.id.bottom_navigation)
    }

    private fun BottomNavigationView.titles() = (0 until menu.size()).map { menu.getItem(it).title.toString() }

    @Test
    fun tabsFollowTheStoredRole() {
        val (_, userNav) = tabs(USER_PHONE)
        // A plain user gets three tabs.
        assertEquals(listOf("Home", "Booking", "Tickets"), userNav.titles())

        val (activity, nav) = tabs(MASTER_PHONE)
        // The master also gets Check and Statistics.
        assertEquals(listOf("Home", "Booking", "Check", "Tickets", "Statistics"), nav.titles())
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.frame_container) }
        // Home is the first fragment shown.
        waitUntil { shown() is HomeFragment }
        // Each selection is awaited until frame_container holds the matching fragment class; Home
        // comes last to show that returning to it works.
        listOf<Pair<Int, Class<out Fragment>>>(
            R.id.action_booking to BookingFragment::class.java,
            R.id.action_check to CheckFragment::class.java,
            R.id.action_ticket to TicketFragment::class.java,
            R.id.action_statistic to BookingStatisticFragment::class.java,
            R.id.action_home to HomeFragment::class.java
        ).forEach { (item, fragment) ->
            nav.selectedItemId = item
            waitUntil { fragment.isInstance(shown()) }
            // The bar also keeps the chosen item selected.
            assertEquals(item, nav.selectedItemId)
        }
    }
}
