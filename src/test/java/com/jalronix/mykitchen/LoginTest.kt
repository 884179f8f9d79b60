/*
 * Tests LoginActivity under Robolectric: the offline snackbar and its Retry, the jump to
 * MainActivity when a login is stored, the one-time-code login that stores roles, and the errors
 * for an unknown phone and a wrong code. Connectivity is set through ConnectivityManager's shadow,
 * which isConnectionAvailable reads. Snackbar views are found by Material's ids in the decor view.
 * Code sending, sign-in and the failure dialog are awaited because they finish asynchronously.
 */
package com.jalronix.mykitchen

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jalronix.mykitchen.activity.LoginActivity
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    /**
     * Null while no snackbar is attached to the window.
     */
    private fun snackbar(activity: Activity): TextView? =
        activity.window.decorView.findViewById(com.google.android.material.R.id.snackbar_text)

    private fun retry(activity: Activity): Button =
        activity.window.decorView.findViewById(com.google.android.material.R.id.snackbar_action)

    @Test
    fun opensOfflineWithRetryAndStoredLoginGoesToMain() {
        val cm = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, isConnectionAvailable returns false.
        cm.setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { snackbar(offline) != null }
        val first = snackbar(offline)!!
        assertEquals("No internet connection", first.text.toString())
        assertEquals("Retry", retry(offline).text.toString())
        // While offline, nothing is started.
        assertNull(shadowOf(offline).nextStartedActivity)

        // Retry checks again: still offline brings a new bar, online none.
        retry(offline).performClick()
        // A new bar is a different view from the first one, hence the identity check.
        waitUntil { snackbar(offline).let { it != null && it !== first } }
        // A connected Wi-Fi network makes isConnectionAvailable true, so the next Retry leaves no
        // bar.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        retry(offline).performClick()
        waitUntil { snackbar(offline) == null }

        // With a login stored, a newly built LoginActivity goes straight to MainActivity and
        // finishes.
        logIn(USER_PHONE)
        val stored = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(stored).nextStartedActivity.component!!.className)
        assertEquals(true, stored.isFinishing)
    }

    @Test
    fun logsInWithOneTimeCodeAndStoresRoles() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.etPhoneNumber).setText(MASTER_PHONE)
        activity.findViewById<Button>(R.id.btnGetOtp).performClick()
        val otp = activity.findViewById<EditText>(R.id.etOtp)
        // The code field appears only after the code has been sent.
        waitUntil { otp.visibility == View.VISIBLE }
        assertEquals("OTP code has been sent to $MASTER_PHONE", ShadowToast.getTextOfLatestToast())

        // Leaving for the messages and coming back keeps the screen and the number.
        controller.pause().stop().restart().start().resume()
        assertEquals(false, activity.isFinishing)
        assertEquals(MASTER_PHONE, activity.findViewById<EditText>(R.id.etPhoneNumber).text.toString())

        // Entering the code the stub last issued signs in without any button press.
        otp.setText(TestBackend.stub.lastOtp(MASTER_PHONE))
        // Either a started activity or finishing ends the wait; both are then asserted.
        waitUntil { shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        // Roles are stored as the comma-separated text that getUserRoles splits; this master has
        // the single role kitchen_master.
        assertEquals("kitchen_master", SharedPreferenceHelper.getRoles(context))
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun unknownPhoneAndWrongCodeAreShown() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.etPhoneNumber)
        val otp = activity.findViewById<EditText>(R.id.etOtp)
        // A phone the stub does not know sets an error on the phone field and keeps the code field
        // hidden.
        phone.setText("09499999999")
        activity.findViewById<Button>(R.id.btnGetOtp).performClick()
        waitUntil { phone.error != null }
        assertEquals("Invalid phone number", phone.error.toString())
        assertEquals(View.GONE, otp.visibility)

        phone.setText(USER_PHONE)
        activity.findViewById<Button>(R.id.btnGetOtp).performClick()
        waitUntil { otp.visibility == View.VISIBLE }
        // Picks whichever of two six-digit codes differs from the one issued, so the entered code
        // is always wrong.
        otp.setText(if (TestBackend.stub.lastOtp(USER_PHONE) == "000000") "111111" else "000000")
        // A failed login shows a dialog titled Login Fail rather than a field error.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text == "Login Fail" }
        assertEquals("Invalid OTP code",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_body).text.toString())
        // After the failure nothing is stored and nothing is started.
        assertEquals(false, SharedPreferenceHelper.isLogInOrNot(context))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
