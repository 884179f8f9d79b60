/*
 * Drives the registration screen under Robolectric from its real entry point, the login screen's
 * create-account link. Each test fills the three fields, presses create, then reads the app's
 * dialogs and the users the stub backend has stored. Every test starts from the seed state that
 * TestBackend.fresh() loads, so an account created in one test is gone in the next. awaitResult
 * idles the main looper until the wanted dialog is on top, because the answer arrives off the main
 * thread.
 */
package com.jalronix.mykitchen

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jalronix.mykitchen.activity.LoginActivity
import com.jalronix.mykitchen.activity.RegistrationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    /**
     * Clicks the create-account link and checks that the started intent names
     * RegistrationActivity, then builds that activity from the same intent, as the system would.
     */
    private fun openRegistration(): RegistrationActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.tv_create_acc).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
    }

    private fun RegistrationActivity.submit(name: String, phone: String, department: String) {
        findViewById<EditText>(R.id.edt_userName).setText(name)
        findViewById<EditText>(R.id.edt_phone).setText(phone)
        findViewById<EditText>(R.id.edt_department).setText(department)
        findViewById<Button>(R.id.btn_create_acc).performClick()
    }

    /**
     * Waits on the title rather than taking the first dialog, because a loading dialog can be the
     * latest one before the answer comes back.
     */
    private fun awaitResult(title: String): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text == title }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun registersAnAccountAndReturnsToLogin() {
        val activity = openRegistration()

        // The seeded user's number, typed without its leading zero, is still refused, and the
        // message quotes the number with the zero added.
        activity.submit("Hla Hla", USER_PHONE.substring(1), "Sales")
        val fail = awaitResult("Failed")
        assertEquals("Phone number $USER_PHONE is already registered", fail.text(R.id.tv_body))
        fail.findViewById<Button>(R.id.btn_ok).performClick()
        assertEquals(false, fail.isShowing)

        activity.submit("Hla Hla", "9420000099", "Sales")
        val success = awaitResult("Success")
        assertEquals("Your account has been created. You can log in now.", success.text(R.id.tv_body))
        assertEquals("Back to Login", success.text(R.id.btn_ok))
        // The new account is stored under 09420000099: the typed 9420000099 with a leading zero
        // added.
        val user = TestBackend.stub.user("09420000099")!!
        assertEquals("Hla Hla", user.fullName)
        assertEquals("Sales", user.department)
        // The refused first attempt left the existing seeded user's record as it was.
        assertEquals("Su Su", TestBackend.stub.user(USER_PHONE)!!.fullName)

        success.findViewById<Button>(R.id.btn_ok).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun checksFieldsBeforeSending() {
        val activity = openRegistration()
        val name = activity.findViewById<EditText>(R.id.edt_userName)
        val phone = activity.findViewById<EditText>(R.id.edt_phone)
        val department = activity.findViewById<EditText>(R.id.edt_department)

        // Each submit makes one field bad in turn. The errors show the checks: name required, then
        // phone starting with 9, then phone length, then department required.
        activity.submit("", "9420000099", "Sales")
        assertEquals("This field is required!", name.error.toString())

        // Once the name is valid, its error from the previous press is cleared.
        activity.submit("Hla Hla", "8420000099", "Sales")
        assertNull(name.error)
        assertEquals("Phone number start with 9!", phone.error.toString())

        // Nine digits and eleven digits both fail, so the length must be exactly ten.
        activity.submit("Hla Hla", "942000009", "Sales")
        assertEquals("Phone number length should be 10!", phone.error.toString())
        activity.submit("Hla Hla", "94200000999", "Sales")
        assertEquals("Phone number length should be 10!", phone.error.toString())

        activity.submit("Hla Hla", "9420000099", "")
        assertNull(phone.error)
        assertEquals("This field is required!", department.error.toString())

        // Nothing was sent: the loading dialog never came up.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
