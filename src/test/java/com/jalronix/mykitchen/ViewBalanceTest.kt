/*
 * Covers the kitchen master's balance list: opening ViewBalanceActivity from MainActivity's card,
 * the rows from the server, search by phone and by name, pull to refresh and going back. It also
 * tests the adapter's filter on its own, and the 403 and 401 paths with their alert dialogs. Rows
 * are read after laying the RecyclerView out on a very large square, so every row is bound.
 * Dialogs are told apart with newDialog because ShadowDialog keeps the latest dialog across
 * activities within a test.
 */
package com.jalronix.mykitchen

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalronix.mykitchen.activity.LoginActivity
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.activity.ViewBalanceActivity
import com.jalronix.mykitchen.adapter.ViewBalanceAdapter
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ViewBalanceTest {

    @Before
    fun setUp() {
        TestBackend.fresh()
    }

    /** The rows the list shows, as "name balance". */
    private fun rows(rv: RecyclerView): List<String> {
        // A 4000 by 4000 layout binds every row as a child, so childCount covers the whole list;
        // the amount text is appended exactly as the view shows it.
        val spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 4000, 4000)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            row.findViewById<TextView>(R.id.tv_username).text.toString() + " " +
                row.findViewById<TextView>(R.id.tv_amount).text
        }
    }

    private fun newDialog(previous: Dialog?): Dialog {
        // Waits for a dialog other than the one already seen, because the latest dialog stays the
        // same object until a new one is shown.
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous } }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun viewBalanceListsSearchesRefreshesAndGoesBack() {
        logIn(MASTER_PHONE)
        SharedPreferenceHelper.setKitchen(context, 1, "9 Miles Kitchen")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.cvViewBalance).performClick()
        // The card starts ViewBalanceActivity, and its intent is then used to build that activity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ViewBalanceActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(ViewBalanceActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_view_balance)!!
        waitUntil { rv.adapter != null }
        // In this seed, rows come in ascending balance order.
        assertEquals(listOf("Mya Mya 0.0", "Kyaw Kyaw 3000.0", "Su Su 15000.0", "Aung Aung 50000.0"), rows(rv))

        val search = activity.findViewById<EditText>(R.id.et_search_keyword)
        // A full phone number, leading zero included, finds a single user.
        search.setText("09420000003")
        waitUntil { rows(rv) == listOf("Kyaw Kyaw 3000.0") }
        // Lower-case text still matches the name Su Su.
        search.setText("su")
        waitUntil { rows(rv) == listOf("Su Su 15000.0") }
        activity.findViewById<View>(R.id.imgb_clear_all).performClick()
        // Clearing the search brings back all four rows.
        waitUntil { rows(rv).size == 4 }

        // Pull to refresh ends in the activity's listener; the list is read from the server again.
        TestBackend.stub.user(USER_PHONE)!!.balance = 60000.0
        activity.onRefresh()
        // Su Su's new 60000.0 is the highest balance, so the row moves to the end, as ascending
        // order requires.
        waitUntil { rows(rv).lastOrNull() == "Su Su 60000.0" }

        activity.findViewById<View>(R.id.imgv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filterMatchesDigitsAgainstPhoneAndTextAgainstName() {
        fun vo(name: String, phone: String) = ViewBalanceVO(name, phone, 1, "IT", phone, "0.0", 1)
        val adapter = ViewBalanceAdapter(arrayListOf(vo("Aung Aung", "09420000001"), vo("Su Su", "9420000002"),
            vo("Zaw 12", "0123"), vo("Mg Mg", "987654321")))
        // The filter works off the main thread and posts its result. waitUntil idles the main
        // looper until the listener runs, after which filteredList holds the matches.
        fun shown(query: String): List<String> {
            var done = false
            adapter.filter.filter(query) { done = true }
            waitUntil { done }
            return (0 until adapter.itemCount).map { adapter.filteredList[it].fullName }
        }
        // One leading zero is dropped, so numbers stored with or without it match; only one goes.
        assertEquals(listOf("Aung Aung", "Su Su"), shown("0942"))
        // "0942" becomes "942", which both 09420000001 and 9420000002 contain. "00001" becomes
        // "0001", which only 09420000001 contains.
        assertEquals(listOf("Aung Aung"), shown("00001"))
        // A lone "0" is kept.
        assertEquals(listOf("Aung Aung", "Su Su", "Zaw 12"), shown("0"))
        // Anything not all digits is matched against the name, ignoring case and outer spaces.
        assertEquals(listOf("Su Su"), shown(" sU "))
        // The space and digits are matched inside the name Zaw 12.
        assertEquals(listOf("Zaw 12"), shown("w 12"))
        // The x makes this a name search, and no name contains "0942x".
        assertEquals(emptyList<String>(), shown("0942x"))
        // An empty query shows all four rows.
        assertEquals(4, shown("").size)
    }

    @Test
    fun forbiddenAndExpiredSessionPaths() {
        // A plain user: the stand-in answers 403.
        logIn(USER_PHONE)
        // The first load fails with 403, and an alert titled 403 Alert appears.
        val refused = Robolectric.buildActivity(ViewBalanceActivity::class.java).setup().get()
        val first = newDialog(null)
        assertEquals("403 Alert", first.text(R.id.tv_title))
        // Pull to refresh after that failed first load asks again.
        refused.onRefresh()
        // The refresh sends a second request, which brings up a second dialog.
        val forbidden = newDialog(first)
        assertEquals("You are not authorized user. Please register first in MyCanteen support", forbidden.text(R.id.tv_body))

        // A token the stand-in doesn't know: 401, the logout alert.
        SharedPreferenceHelper.setUpLogin(context, MASTER_PHONE, "expired-token", "refresh")
        // The stub rejects an unknown token with 401. The progress bar is hidden once the alert
        // shows.
        val activity = Robolectric.buildActivity(ViewBalanceActivity::class.java).setup().get()
        val expired = newDialog(forbidden)
        assertEquals("401 Alert", expired.text(R.id.tv_title))
        assertEquals("You are trying with an expired session. You need to logout to refresh the session.",
            expired.text(R.id.tv_body))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("Okay", expired.text(R.id.tv_yes))
        // Okay clears the stored login, starts LoginActivity and finishes the balance screen.
        expired.findViewById<View>(R.id.tv_yes).performClick()
        assertFalse(SharedPreferenceHelper.isLogInOrNot(context))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
