/*
 * Exercises the plain user's ticket tab in MainActivity against the stub backend. Tickets are
 * inserted into the stub with dates relative to today, and the tab is opened by its bottom
 * navigation item. Rows are read from the RecyclerView after a forced tall layout: the first row
 * uses the header layout with meal, seats, full date and a QR code, and later rows use the regular
 * layout. Cancel and seat changes go through dialogs, and each is followed both in the stub's
 * stored tickets and in the dialogs that appear, polled with waitUntil.
 */
package com.jalronix.mykitchen

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jalronix.mykitchen.activity.MainActivity
import com.jalronix.mykitchen.fragment.TicketFragment
import com.jalronix.mykitchen.stubs.Ticket
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TicketTest {

    /**
     * Dates are ISO strings relative to today, so the tests mean the same thing on any day they
     * run.
     */
    private val tomorrow = LocalDate.now().plusDays(1).toString()
    private val later = LocalDate.now().plusDays(2).toString()
    private val yesterday = LocalDate.now().minusDays(1).toString()

    @Before
    fun setUp() {
        TestBackend.fresh()
        // Each test runs as the plain user with kitchen 1 chosen, the same owner the ticket helper
        // writes.
        logIn(USER_PHONE)
        SharedPreferenceHelper.setKitchen(context, 1, "9 Miles Kitchen")
    }

    /** Meals 1-3: Breakfast, Lunch, Dinner. */
    private fun ticket(code: String, date: String, mealId: Int, quantity: Int = 1) = synchronized(TestBackend.stub) {
        // Holds the stub's monitor while inserting, so the insert does not interleave with other
        // code synchronized on the same stub. The id is the next count, and status 0 marks the
        // ticket as booked.
        val stub = TestBackend.stub
        stub.tickets[code] = Ticket(stub.tickets.size + 1, USER_PHONE, System.currentTimeMillis(), 0L, code, quantity, date, 0, mealId)
    }

    private fun openTicketTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_ticket
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.tickets(count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.rvTickets)
        // Waits for the exact count, so a reload that adds or drops tickets is seen before any row
        // is read.
        waitUntil { list.adapter!!.itemCount == count }
        return list
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun latestDialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)?.text?.toString()

    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Decodes the QR image back to text with ZXing, so the test checks the encoded content rather
     * than the pixels.
     */
    private fun qrText(view: ImageView): String {
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun showsUpcomingTicketsWithQrAndCancelsAndChangesSeats() {
        ticket("DINNER22", tomorrow, 3)
        ticket("BREAKFS2", tomorrow, 1, quantity = 2)
        val activity = openTicketTab()
        // Breakfast is row 0 although it was inserted after Dinner, so the header row holds the
        // earliest meal.
        val list = activity.tickets(2)

        val header = list.row(0)
        assertEquals("Breakfast", header.text(R.id.tvHeaderMealName))
        assertEquals("2 seats", header.text(R.id.tvHeaderNumberOfSeats))
        assertEquals(tomorrow, header.text(R.id.tvHeaderDate))
        // Both the row's QR code and the enlarged one in the dialog encode the ticket code.
        assertEquals("BREAKFS2", qrText(header.findViewById(R.id.imgvQrCode)))
        header.click(R.id.btnHeaderViewQr)
        assertEquals("BREAKFS2", qrText(ShadowDialog.getLatestDialog().findViewById(R.id.imageViewQRCode)))
        assertEquals("Dinner", list.row(1).text(R.id.tvMealName))

        // Cancel the dinner ticket.
        list.row(1).click(R.id.btnCancelTicket)
        tapInDialog(R.id.tv_confirm)
        // The stub's status 2 is the canceled state. The list has already dropped the ticket
        // before the success dialog is dismissed.
        waitUntil { TestBackend.stub.tickets.getValue("DINNER22").status == 2 }
        waitUntil { latestDialogText(R.id.tv_title) == "Success" }
        assertEquals("Your booking cancellation is successful!", latestDialogText(R.id.tv_body))
        assertEquals(1, list.adapter!!.itemCount)
        tapInDialog(R.id.btn_ok)
        activity.tickets(1)

        // Add one seat to the breakfast ticket.
        list.row(0).click(R.id.btnHeaderAddSeats)
        val change = ShadowDialog.getLatestDialog()
        change.click(R.id.imgv_increase)
        // The seat field starts at 1, so one increase shows 2. The stub's quantity then goes from
        // 2 to 4, so the entered number is added to the existing seats.
        assertEquals("2", change.findViewById<EditText>(R.id.etNumberOfMealSeats).text.toString())
        change.click(R.id.tv_change)
        tapInDialog(R.id.tv_yes)
        waitUntil { TestBackend.stub.tickets.getValue("BREAKFS2").quantity == 4 }
        waitUntil { latestDialogText(R.id.tv_title) == "Success" }
        tapInDialog(R.id.btn_ok)
        // Both the row count and the header's seat text must reflect the reload.
        waitUntil { list.adapter!!.itemCount == 1 && list.row(0).text(R.id.tvHeaderNumberOfSeats) == "4 seats" }
    }

    @Test
    fun dropsEndedTicketsAndSortsByStartTime() {
        ticket("YESTERDY", yesterday, 3)
        val activity = openTicketTab()
        // A ticket dated yesterday has ended and is dropped, which leaves the no-ticket layout.
        waitUntil { activity.findViewById<View>(R.id.layoutNoTicket).visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.str_no_tickets), activity.findViewById<TextView>(R.id.tvTitle).text.toString())

        ticket("LATERBRK", later, 1)
        ticket("TMRDINNR", tomorrow, 3)
        ticket("TMRLUNCH", tomorrow, 2)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frame_container) as TicketFragment
        fragment.onRefresh() // the pull-to-refresh listener
        // Expected order is tomorrow Lunch, tomorrow Dinner, then later Breakfast: date first,
        // then meal time, whatever the insert order.
        val list = activity.tickets(3)
        assertEquals("Lunch", list.row(0).text(R.id.tvHeaderMealName))
        assertEquals(tomorrow, list.row(0).text(R.id.tvHeaderDate))
        assertEquals("Dinner", list.row(1).text(R.id.tvMealName))
        // Regular rows show only the day of the month, the last two characters of the ISO date.
        assertEquals(tomorrow.takeLast(2), list.row(1).text(R.id.tv_day))
        assertEquals("Breakfast", list.row(2).text(R.id.tvMealName))
        assertEquals(later.takeLast(2), list.row(2).text(R.id.tv_day))
    }

    @Test
    fun removingSeatsLeavesAtLeastOne() {
        ticket("THREESTS", tomorrow, 2, quantity = 3)
        val activity = openTicketTab()
        activity.tickets(1).row(0).click(R.id.btnHeaderAddSeats)
        val change = ShadowDialog.getLatestDialog()
        val seats = change.findViewById<EditText>(R.id.etNumberOfMealSeats)
        val alert = change.findViewById<TextView>(R.id.tv_alert)

        // Decreasing never goes below 1; the alert shows instead.
        change.click(R.id.imgv_decrease)
        assertEquals("1", seats.text.toString())
        assertEquals(View.VISIBLE, alert.visibility)

        // An emptied field sends nothing and names the minimum.
        seats.setText("")
        change.click(R.id.tv_change)
        assertEquals(context.getString(R.string.str_minimum_seat), alert.text.toString())
        // The same dialog stays on top, so no confirmation dialog came up.
        assertSame(change, ShadowDialog.getLatestDialog())

        change.click(R.id.rb_remove)
        seats.setText("3")
        change.click(R.id.tv_change)
        // Removing all 3 seats of a 3-seat ticket is refused inside the same dialog.
        assertEquals(context.getString(R.string.str_seat_error_message), alert.text.toString())
        assertEquals(View.VISIBLE, alert.visibility)
        assertSame(change, ShadowDialog.getLatestDialog())

        seats.setText("2")
        change.click(R.id.tv_change)
        // Removing 2 of 3 seats passes and opens a separate confirmation. Answering yes leaves the
        // stub at 3 - 2 = 1 seat.
        assertNotSame(change, ShadowDialog.getLatestDialog())
        assertEquals(context.getString(R.string.str_sure_to_decrease), latestDialogText(R.id.tv_body))
        tapInDialog(R.id.tv_yes)
        waitUntil { TestBackend.stub.tickets.getValue("THREESTS").quantity == 1 }
    }
}
