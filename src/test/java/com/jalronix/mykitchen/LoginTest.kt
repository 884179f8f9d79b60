package com.jalronix.mykitchen

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.jalronix.mykitchen.activity.LoginActivity
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    @Test
    fun logsInWithOneTimeCodeAndStoresRoles() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhoneNumber).setText(MASTER_PHONE)
        activity.findViewById<Button>(R.id.btnGetOtp).performClick()
        val otp = activity.findViewById<EditText>(R.id.etOtp)
        waitUntil { otp.visibility == View.VISIBLE }
        assertEquals("OTP code has been sent to $MASTER_PHONE", ShadowToast.getTextOfLatestToast())

        otp.setText(TestBackend.stub.lastOtp(MASTER_PHONE))
        waitUntil { shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        assertEquals("kitchen_master", SharedPreferenceHelper.getRoles(context))
        assertEquals(true, activity.isFinishing)
    }
}
