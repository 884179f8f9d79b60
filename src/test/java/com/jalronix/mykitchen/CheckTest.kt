/*
 * Checks the master's Check tab under Robolectric. A ticket is put straight into TestBackend.stub,
 * the tab is opened, and each scan is faked by answering the zxing SCAN intent that the Scan
 * button starts. The first scan of a booked ticket marks it valid and moves its stub status to 1,
 * a second scan reports it as used, and a cancelled scan only shows a toast.
 */
package com.jalronix.mykitchen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.stubs.Ticket
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CheckTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    @Test
    fun scansBookedTicketOnceThenInvalidAndCancelledScanShowsToast() {
        val code = "QK7M2P4X"
        // The ticket is stored under its own code, with a book date of tomorrow in yyyy-MM-dd
        // form.
        TestBackend.stub.tickets[code] =
            Ticket(1, USER_PHONE, 0L, 0L, code, 2, LocalDate.now().plusDays(1).toString(), 0, 2)
        // Only the master role gets the Check tab, as MainActivityTest shows, so the scan must be
        // made as the master.
        logIn(MASTER_PHONE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_check
        shadowOf(Looper.getMainLooper()).idle()
        val valid = activity.findViewById<View>(R.id.imgValid)
        val invalid = activity.findViewById<View>(R.id.imgInvalid)
        val result = activity.findViewById<TextView>(R.id.tvCheckingResult)

        // After the first scan the stub must hold status 1, which getStatusAsString calls Used.
        scan(activity, Activity.RESULT_OK, code)
        waitUntil { valid.visibility == View.VISIBLE }
        assertEquals("Valid ticket", result.text.toString())
        assertEquals(View.GONE, invalid.visibility)
        assertEquals(1, TestBackend.stub.tickets.getValue(code).status)

        // Rescanning the same code must fail, because the ticket is no longer booked.
        scan(activity, Activity.RESULT_OK, code)
        waitUntil { invalid.visibility == View.VISIBLE }
        assertEquals("Ticket is already used", result.text.toString())
        assertEquals(View.GONE, valid.visibility)

        // A cancelled scan carries no data intent; the helper builds none when the code is null.
        scan(activity, Activity.RESULT_CANCELED, null)
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast())
    }

    /** Taps Scan, checks the zxing scanner was asked for, and hands back its answer. */
    private fun scan(activity: Activity, resultCode: Int, code: String?) {
        activity.findViewById<View>(R.id.btnCheckingButton).performClick()
        // The Scan click must have started an activity for a result; its intent is both checked
        // and used to route the fake answer.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.action)
        val data = code?.let { Intent().putExtra("SCAN_RESULT", it).putExtra("SCAN_RESULT_FORMAT", "QR_CODE") }
        // receiveResult delivers the result under the same intent, as if the scanner had returned
        // it.
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        // Idling runs the main-thread work the result triggers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
