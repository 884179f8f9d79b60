/*
 * Hosts the bottom-navigation screen shown after login. onCreate first shows HomeFragment, then
 * reads the user's roles. It drops the check and statistic tabs for anyone without KITCHEN_MASTER
 * before wiring the listener. Each tab selection builds a new fragment and swaps it into
 * frame_container through loadFragment.
 */
package com.jalronix.mykitchen.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.fragment.BookingFragment
import com.jalronix.mykitchen.fragment.BookingStatisticFragment
import com.jalronix.mykitchen.fragment.CheckFragment
import com.jalronix.mykitchen.fragment.HomeFragment
import com.jalronix.mykitchen.fragment.TicketFragment
import com.jalronix.mykitchen.util.KITCHEN_MASTER
import com.jalronix.mykitchen.util.getUserRoles
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    private lateinit var fragmentManager: FragmentManager
    private var isKitchen = false

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        fragmentManager = supportFragmentManager
        loadFragment(HomeFragment())
        // initializeData must run before setupKitchenOrNot, which reads the isKitchen value it
        // sets; isKitchen stays false until then.
        initializeData()
        setupKitchenOrNot()

        bottom_navigation.setOnNavigationItemSelectedListener(mNavigationItemSelectedListener)
    }

    private fun setupKitchenOrNot() {
        if(!isKitchen) {
            bottom_navigation.menu.removeItem(R.id.action_check)
            bottom_navigation.menu.removeItem(R.id.action_statistic)
        }
    }

    private fun initializeData() {
        val privilege = getUserRoles(this)
        // A null roles value counts as not kitchen. For example, a user without KITCHEN_MASTER
        // ends with isKitchen false and loses two tabs.
        isKitchen = privilege != null && privilege.contains(KITCHEN_MASTER)
    }

    // Returning true marks the tapped item as selected. action_statistic and any other unmatched
    // id fall to else and open BookingStatisticFragment.
    private val mNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->

        when (item.itemId) {
            R.id.action_home -> {
                loadFragment(HomeFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_booking -> {
                loadFragment(BookingFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_check -> {
                loadFragment(CheckFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_ticket -> {
                loadFragment(TicketFragment())
                return@OnNavigationItemSelectedListener true
            }
            else -> {
                loadFragment(BookingStatisticFragment())
                return@OnNavigationItemSelectedListener true
            }
        }
    }

    private fun loadFragment(fragment: Fragment) {
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        // Every swap goes on the back stack, the first HomeFragment included, so
        // super.onBackPressed pops back to the previous fragment.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity runs after super in every case, so back closes this activity and any
        // below it in the task instead of only popping a fragment.
        finishAffinity()
    }

}
