/*
 * Exercises the Home tab of MainActivity under Robolectric against TestBackend, for a plain user
 * and for a master. openHome logs in, stores kitchen 1 and waits until the balance text ends in
 * MMK, which marks the user data as shown; later steps read both the screen and TestBackend.stub.
 * Dialogs arrive asynchronously, so newDialog polls for a dialog that is not the previous one and
 * holds a known view. The refill search shows suggestions only after setUp marks windows visible
 * and openRefill gives the dialog focus. tearDown clears the property so other test classes keep
 * Robolectric's default.
 */
package com.jalronix.mykitchen

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.jalronix.mykitchen.activity.LoginActivity
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowViewRootImpl

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Robolectric reads this system property; it is set for each test and cleared afterwards.
     */
    private val VISIBLE = "robolectric.areWindowsMarkedVisible"

    @Before
    fun setUp() {
        TestBackend.fresh()
        // Shown windows count as visible, as on a device: the refill dialog's suggestions need it.
        System.setProperty(VISIBLE, "true")
    }

    @After
    fun tearDown() {
        System.clearProperty(VISIBLE)
    }

    /** Home tab of a logged-in user whose kitchen 1 was chosen before, once the user data is shown. */
    private fun openHome(phone: String): MainActivity {
        logIn(phone)
        SharedPreferenceHelper.setKitchen(context, 1, "9 Miles Kitchen")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.text(R.id.tvBalance).endsWith("MMK") }
        return activity
    }
    private fun MainActivity.text(id: Int) = window.decorView.text(id)
    /** Waits for a newly shown dialog holding the given view. */
    private fun newDialog(previous: Dialog?, id: Int): Dialog {
        // Comparing identity with previous keeps a still-open earlier dialog from matching; the
        // null check covers the time before any dialog exists.
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.findViewById<View>(id) != null } }
        return ShadowDialog.getLatestDialog()
    }

    private fun openRefill(activity: MainActivity): Dialog {
        activity.findViewById<View>(R.id.cvRefillMoney).performClick()
        // The biller field marks the refill dialog.
        val dialog = newDialog(null, R.id.et_biller)
        // The window manager gives the shown dialog window focus; the suggestions need it.
        Shadow.extract<ShadowViewRootImpl>(dialog.window!!.decorView.parent).callWindowFocusChanged(true)
        return dialog
    }

    /** Types into the user search and taps the one suggestion. */
    private fun pickUser(dialog: Dialog, typed: String) {
        val biller = dialog.findViewById<AutoCompleteTextView>(R.id.et_biller)
        biller.setText(typed)
        // Suggestions load asynchronously, and the helper needs the popup open with exactly one
        // entry, so callers type text that matches only one user.
        waitUntil { biller.isPopupShowing && biller.adapter.count == 1 }
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        // Clicking the adapter's own view for position 0 goes through the list's item-click path,
        // as a tap would.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
    }

    @Test
    fun homeShowsOwnDataAndPicksDefaultKitchen() {
        val activity = openHome(USER_PHONE)
        assertEquals("Su Su", activity.text(R.id.tvNameOfRefillUser))
        assertEquals("Finance", activity.text(R.id.tvDepartment))
        assertEquals(USER_PHONE, activity.text(R.id.tvNumber))
        assertEquals("15000.0 MMK", activity.text(R.id.tvBalance))
        assertEquals("9 Miles Kitchen", activity.text(R.id.tvKitchenName))
        // A plain user sees neither the refill section nor the view-balance section.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_refill_money).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_view_balance).visibility)

        activity.findViewById<View>(R.id.cvSelectKitchen).performClick()
        val dialog = newDialog(null, R.id.tv_select)
        val second = dialog.findViewById<RadioButton>(R.id.rb_kitchen_second)
        assertEquals("HO Kitchen", second.text.toString())
        second.performClick()
        dialog.findViewById<View>(R.id.tv_select).performClick()
        // The wait is on the stub user; once it passes, the dialog must be closed and both the
        // shown name and the stored id must be kitchen 2.
        waitUntil { TestBackend.stub.user(USER_PHONE)!!.defaultKitchen == 2 }
        assertFalse(dialog.isShowing)
        assertEquals("HO Kitchen", activity.text(R.id.tvKitchenName))
        assertEquals(2, SharedPreferenceHelper.getKitchenId(context))
        // The choice's answer brings the balance held at the kitchen just chosen.
        waitUntil { activity.text(R.id.tvBalance) == "8000.0 MMK" }
    }

    @Test
    fun kitchenChoiceSendsChosenKitchensOwnId() {
        // The renamed seed with default kitchen 2 shows that the first button sends id 1 and that
        // this seed's first kitchen name, Nine Miles Kitchen, reaches the screen.
        TestBackend.fresh(renamedKitchenSeed())
        TestBackend.stub.user(USER_PHONE)!!.defaultKitchen = 2
        val activity = openHome(USER_PHONE)
        activity.findViewById<View>(R.id.cvSelectKitchen).performClick()
        val dialog = newDialog(null, R.id.tv_select)
        dialog.findViewById<RadioButton>(R.id.rb_kitchen_first).performClick()
        dialog.findViewById<View>(R.id.tv_select).performClick()
        waitUntil { TestBackend.stub.user(USER_PHONE)!!.defaultKitchen == 1 }
        assertEquals("Nine Miles Kitchen", activity.text(R.id.tvKitchenName))
        assertEquals(1, SharedPreferenceHelper.getKitchenId(context))
    }

    @Test
    fun masterRefillsUserBalance() {
        val activity = openHome(MASTER_PHONE)
        // The master sees the view-balance section that the plain user does not.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_view_balance).visibility)
        val dialog = openRefill(activity)
        // Typing the full phone number narrows the suggestions to one user.
        pickUser(dialog, USER_PHONE)
        assertEquals("Su Su", dialog.text(R.id.tvFullNameOfRefillUser))
        // Picking a user fills the dialog with that user's name and current balance.
        assertEquals("Current balance: 15000.0 (MMK)", dialog.text(R.id.tvCurrentBalance))
        dialog.findViewById<EditText>(R.id.et_credited_amount).setText("1500")
        dialog.findViewById<View>(R.id.tv_submit).performClick()

        val result = newDialog(dialog, R.id.btn_ok)
        assertEquals("Success", result.text(R.id.tv_title))
        assertEquals("Bill settlement is successful for: Su Su ( $USER_PHONE )and balance is 16500.0 MMK",
            result.text(R.id.tv_body))
        // 15000.0 plus 1500 gives 16500.0 at the stub, matching the message.
        assertEquals(16500.0, TestBackend.stub.user(USER_PHONE)!!.balance, 0.0)
        // The Home balance still shows the master's own 50000.0 MMK, not the balance of the
        // refilled user.
        assertEquals("50000.0 MMK", activity.text(R.id.tvBalance))
    }

    @Test
    fun refillDialogChecksUserAndAmount() {
        val dialog = openRefill(openHome(MASTER_PHONE))
        val biller = dialog.findViewById<AutoCompleteTextView>(R.id.et_biller)
        val amount = dialog.findViewById<EditText>(R.id.et_credited_amount)
        val submit = dialog.findViewById<View>(R.id.tv_submit)

        // Each submit below is rejected with an error on the field at fault.
        amount.setText("1000")
        submit.performClick()
        assertEquals("Please search user first!", biller.error?.toString())

        // A partial name such as kyaw also yields a single suggestion.
        pickUser(dialog, "kyaw")
        assertEquals("Kyaw Kyaw", dialog.text(R.id.tvFullNameOfRefillUser))
        amount.setText("")
        submit.performClick()
        assertEquals("Please enter an amount", amount.error?.toString())

        // Zero and a lone dot both fail with the same greater-than-zero error, while an empty
        // field has its own message.
        amount.setText("0")
        submit.performClick()
        assertEquals("Amount must be greater than zero", amount.error?.toString())
        amount.setText(".")
        submit.performClick()
        assertEquals("Amount must be greater than zero", amount.error?.toString())

        // After idling, the dialog is still open and that stub user's balance is still 3000.0, so
        // none of the rejected submits changed it.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        assertEquals(3000.0, TestBackend.stub.user("09420000003")!!.balance, 0.0)
    }

    @Test
    fun logoutClearsLoginAndOpensLogin() {
        // Logout asks first; only tv_yes clears the login.
        val activity = openHome(USER_PHONE)
        activity.findViewById<View>(R.id.cvLogout).performClick()
        val dialog = newDialog(null, R.id.tv_yes)
        assertEquals("Are you sure you want to log out from app?", dialog.text(R.id.tv_body))
        dialog.findViewById<View>(R.id.tv_yes).performClick()

        assertFalse(SharedPreferenceHelper.isLogInOrNot(context))
        // The Login screen is started through the application context, so the application's shadow
        // records it, and the Home activity finishes.
        val next = shadowOf(context as Application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
