/*
 * Drives the Booking tab of MainActivity under Robolectric against TestBackend, checking both what
 * a user sees and what TestBackend.stub records. setUp logs in and stores kitchen 1, and each
 * screen test then opens the tab and waits for the three meal rows before acting, since meals load
 * asynchronously. A booking goes from the row buttons to a confirmation dialog and then to a
 * result dialog, and the assertions read the ticket that TestBackend.stub holds afterwards. The
 * kitchen pencil opens a picker whose choice must reach both the stub user and
 * SharedPreferenceHelper. The last test drives BookingAdapter alone to pin the seat count's range
 * of 1 to 100.
 */
package com.jalronix.mykitchen

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.CalendarView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.adapter.BookingAdapter
import com.jalronix.mykitchen.data.vo.MealVO
import com.jalronix.mykitchen.fragment.BookingFragment
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    @Before
    fun setUp() {
        // fresh() must come before logIn: as the last pencil test shows, a fresh backend forgets
        // earlier sessions.
        TestBackend.fresh()
        logIn(USER_PHONE)
        // Picked before on the Home tab.
        SharedPreferenceHelper.setKitchen(context, 1, "9 Miles Kitchen")
    }

    /**
     * Builds MainActivity through its full lifecycle and switches the bottom bar to Booking;
     * idling the main looper runs pending main-thread work, so callers can look up BookingFragment
     * in frame_container.
     */
    private fun openBookingTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_booking
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Taps Confirm on whichever dialog was shown last; callers use it right after Book opens the
     * confirmation.
     */
    private fun confirmLatestDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

    @Test
    fun booksMealOfChosenKitchenForPickedDateAndSeats() {
        val activity = openBookingTab()
        val meals = activity.findViewById<RecyclerView>(R.id.recv_meal_booking)
        // Meals arrive asynchronously, so the test polls until the adapter holds all three rows of
        // kitchen 1.
        waitUntil { meals.adapter!!.itemCount == 3 }
        assertEquals("9 Miles Kitchen", activity.window.decorView.text(R.id.tvKitchenName))
        // The rows are expected in Dinner, Lunch, Breakfast order, and later lines rely on it: row
        // 1 is Lunch.
        assertEquals(listOf("Dinner", "Lunch", "Breakfast"), (0..2).map { meals.row(it).text(R.id.tvMealName) })

        // Two days ahead keeps the picked day in the future, whatever the time of day the test
        // runs.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        // Calendar.MONTH counts from 0, so every month that is shown or sent below adds 1.
        val (y, m, d) = Triple(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as BookingFragment
        // The calendar's own date listener, as a tap on a day calls it.
        fragment.onSelectedDayChange(activity.findViewById<CalendarView>(R.id.calendarView), y, m, d)
        // The screen shows dd/MM/yyyy with zero padding: day 5 of month index 0 reads 05/01
        // followed by the year.
        val shown = "%02d/%02d/%d".format(d, m + 1, y)
        assertEquals(shown, activity.window.decorView.text(R.id.tvSelectedDate))

        val lunch = meals.row(1)
        // Seats start at 1 (see the seat test), so increase, increase, decrease goes 1 to 2 to 3
        // to 2 before Book opens the confirmation.
        for (id in listOf(R.id.imgv_increase, R.id.imgv_increase, R.id.imgv_decrease, R.id.btnBook)) {
            lunch.findViewById<View>(id).performClick()
        }
        // The confirmation repeats the meal, the seat count, the shown date and the kitchen name
        // before anything is sent.
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Lunch", confirm.text(R.id.tv_meal))
        assertEquals("2", confirm.text(R.id.tv_no_of_people))
        assertEquals(shown, confirm.text(R.id.tv_meal_date))
        assertEquals("9 Miles Kitchen", confirm.text(R.id.tv_kitchen))
        confirmLatestDialog()

        // Confirm replaces the dialog; the identity check waits for the result dialog instead of
        // reading the confirmation again.
        waitUntil { ShadowDialog.getLatestDialog() != confirm }
        // single() also proves that exactly one ticket was created.
        val ticket = TestBackend.stub.tickets.values.single()
        assertEquals("Your ticket code is ${ticket.code}", ShadowDialog.getLatestDialog().text(R.id.tv_body))
        assertEquals(USER_PHONE, ticket.phoneNumber)
        assertEquals(2, ticket.quantity)
        // The backend gets the date as yyyy-MM-dd, unlike the dd/MM/yyyy on screen.
        assertEquals("%d-%02d-%02d".format(y, m + 1, d), ticket.bookDate)
        // In this backend's data, Lunch of kitchen 1 is meal 2.
        assertEquals(2, ticket.mealId)
    }

    @Test
    fun changesKitchenFromPencilAndBooksItsMeals() {
        val activity = openBookingTab()
        val meals = activity.findViewById<RecyclerView>(R.id.recv_meal_booking)
        waitUntil { meals.adapter!!.itemCount == 3 }

        activity.findViewById<View>(R.id.imgv_edit_kitchen).performClick()
        // The picker dialog appears asynchronously, so the test waits until it holds its radio
        // group.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rg_select_kitchen) != null }
        val picker = ShadowDialog.getLatestDialog()
        val second = picker.findViewById<RadioButton>(R.id.rb_kitchen_second)
        assertEquals("HO Kitchen", second.text.toString())
        second.performClick()
        picker.findViewById<View>(R.id.tv_select).performClick()

        val progress = activity.findViewById<View>(R.id.progress_horizontal)
        // Both conditions matter: the stub user's default kitchen must become 2, and the
        // horizontal progress bar going GONE is taken as the end of the reload before any row is
        // read.
        waitUntil { TestBackend.stub.user(USER_PHONE)!!.defaultKitchen == 2 && progress.visibility == View.GONE }
        assertEquals("HO Kitchen", activity.window.decorView.text(R.id.tvKitchenName))

        // The list now holds HO Kitchen's meals: booking its first row books HO Kitchen's dinner.
        meals.row(0).findViewById<View>(R.id.btnBook).performClick()
        confirmLatestDialog()
        waitUntil { TestBackend.stub.tickets.isNotEmpty() }
        // Meal 6 instead of a kitchen-1 id shows that the booking used the reloaded list.
        assertEquals(6, TestBackend.stub.tickets.values.single().mealId)
    }

    @Test
    fun pencilSendsChosenKitchensOwnIdAndExpiredSessionLogsOut() {
        // This test rebuilds the backend from renamedKitchenSeed and logs in again, replacing what
        // setUp made.
        TestBackend.fresh(renamedKitchenSeed())
        logIn(USER_PHONE)
        // The backend and the local store both start on kitchen 2, so choosing the first button is
        // a real change to kitchen 1.
        TestBackend.stub.user(USER_PHONE)!!.defaultKitchen = 2
        SharedPreferenceHelper.setKitchen(context, 2, "HO Kitchen")
        val activity = openBookingTab()
        val meals = activity.findViewById<RecyclerView>(R.id.recv_meal_booking)
        waitUntil { meals.adapter!!.itemCount == 3 }
        // An emptied seat field opens no confirmation.
        val dialogs = ShadowDialog.getShownDialogs().size
        meals.row(0).findViewById<EditText>(R.id.etNumberOfMealSeats).setText("")
        meals.row(0).findViewById<View>(R.id.btnBook).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        activity.findViewById<View>(R.id.imgv_edit_kitchen).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rg_select_kitchen) != null }
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<RadioButton>(R.id.rb_kitchen_first).performClick()
        picker.findViewById<View>(R.id.tv_select).performClick()
        // Under this seed the first button must still send id 1, checked both at the stub and in
        // SharedPreferenceHelper.
        waitUntil { TestBackend.stub.user(USER_PHONE)!!.defaultKitchen == 1 }
        assertEquals(1, SharedPreferenceHelper.getKitchenId(context))

        // The server forgets every session: the kitchen list answers 401, which logs out.
        TestBackend.fresh()
        activity.findViewById<View>(R.id.imgv_edit_kitchen).performClick()
        // Logout shows only as isLogInOrNot turning false; the test polls because the 401 arrives
        // asynchronously.
        waitUntil { !SharedPreferenceHelper.isLogInOrNot(context) }
    }

    @Test
    fun seatCountStaysBetweenOneAndHundred() {
        // The adapter runs here without any activity: one meal, and one holder created in a bare
        // FrameLayout and bound to position 0.
        val adapter = BookingAdapter()
        adapter.setNewData(mutableListOf(MealVO(1, "Breakfast", "06:00:00", "07:00:00", "09:00:00")))
        val row = adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, 0) }.itemView
        val seats = row.findViewById<EditText>(R.id.etNumberOfMealSeats)
        val alert = row.findViewById<TextView>(R.id.tv_alert)
        val plus = row.findViewById<View>(R.id.imgv_increase)
        val minus = row.findViewById<View>(R.id.imgv_decrease)

        // Each row starts at one seat.
        assertEquals("1", seats.text.toString())
        // At the lower bound a decrease leaves 1 and shows the minimum-seat alert instead.
        minus.performClick()
        assertEquals("1", seats.text.toString())
        assertEquals(View.VISIBLE, alert.visibility)
        assertEquals(context.getString(R.string.str_minimum_seat), alert.text.toString())

        // A valid step hides the alert again.
        plus.performClick()
        assertEquals("2", seats.text.toString())
        assertEquals(View.GONE, alert.visibility)

        // The buttons read the typed text: from 99, one increase reaches the upper bound of 100
        // with no alert.
        seats.setText("99")
        plus.performClick()
        assertEquals("100", seats.text.toString())
        assertEquals(View.GONE, alert.visibility)
        // Past 100 the count stays where it is and the maximum-seat alert shows.
        plus.performClick()
        assertEquals("100", seats.text.toString())
        assertEquals(View.VISIBLE, alert.visibility)
        assertEquals(context.getString(R.string.str_max_seat), alert.text.toString())

        // Stepping back below the bound clears the alert.
        minus.performClick()
        assertEquals("99", seats.text.toString())
        assertEquals(View.GONE, alert.visibility)
    }
}
