/*
 * Builds and shows the app's dialogs: a loading spinner, logout and result alerts, a meal booking
 * confirmation, ticket cancel and seat-change editors, and a balance refill form. Most dialog
 * functions inflate a layout, fill its views, give the window a transparent inset background,
 * block dismissal by outside touch, show the dialog, and only then attach click listeners. Confirm
 * buttons show a progress bar, read the access token from SharedPreferenceHelper and pass a
 * request and that progress bar to a presenter. setUpPadding zero-pads the day and month numbers
 * used in the dates these dialogs display and send.
 */
package com.jalronix.mykitchen.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.data.vo.MealVO
import com.jalronix.mykitchen.data.vo.TicketVO
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.fragment.BookingFragment
import com.jalronix.mykitchen.fragment.HomeFragment
import com.jalronix.mykitchen.fragment.TicketFragment
import com.jalronix.mykitchen.mvp.presenter.BookingPresenter
import com.jalronix.mykitchen.mvp.presenter.HomePresenter
import com.jalronix.mykitchen.mvp.presenter.TicketPresenter
import com.jalronix.mykitchen.network.request.AddSeatsToTicketRequest
import com.jalronix.mykitchen.network.request.BookMealRequest
import com.jalronix.mykitchen.network.request.RefillBalanceNewRequest

import java.util.ArrayList
import java.util.Calendar

/**
 * Returns the dialog unshown, so the caller decides when to show and dismiss it; the loading
 * layout is set only on API 21 and above, so older devices get a dialog with no content view.
 */
fun createLoadingDialog(context: Context): Dialog {
    val builder = AlertDialog.Builder(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        builder.setView(R.layout.loading_view)
    }
    val loadingDialog: Dialog = builder.create()
    // A transparent window background leaves only the loading layout's own drawing visible.
    loadingDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    return loadingDialog
}

/**
 * The Yes handler calls SharedPreferenceHelper.logout with both the context and the activity and
 * does not dismiss the dialog itself, while No only dismisses it.
 */
fun showLogoutAlert(context: Context, title: String, body: String, positive: String, negative: String, activity: Activity) {
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null, false)
    val tvYes = view.findViewById<TextView>(R.id.tv_yes)
    val tvNo = view.findViewById<TextView>(R.id.tv_no)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val tvBody = view.findViewById<TextView>(R.id.tv_body)
    tvTitle.text = title
    tvBody.text = body
    tvYes.text = positive
    tvNo.text = negative
    val builder = AlertDialog.Builder(view.context)
    builder.setView(view)
    val dialog = builder.create()
    // The inset of 80 pixels on every side around a transparent drawable keeps the dialog content
    // narrower than the window.
    dialog.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
    // Only outside touches are blocked here; the back button can still cancel the dialog.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    tvYes.setOnClickListener {
        SharedPreferenceHelper.logout(context, activity)
    }
    tvNo.setOnClickListener { dialog.dismiss() }
}

/**
 * Shows an icon, a title and a message with one OK button that only dismisses; a null message
 * leaves the body text empty.
 */
fun showDialogResponse(
    imgRes: Int,
    title: String,
    message: String?,
    activity: Activity,
) {
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_response, null, false)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val tvBody = view.findViewById<TextView>(R.id.tv_body)
    val imgvIcon = view.findViewById<ImageView>(R.id.imgv_icon)
    imgvIcon.setImageResource(imgRes)
    val btnOk = view.findViewById<Button>(R.id.btn_ok)
    tvTitle.text = title
    tvBody.text = message
    val builder = AlertDialog.Builder(view.context)
    builder.setView(view)
    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    btnOk.setOnClickListener { dialog.dismiss() }
}

/**
 * Prepends zeros until the text reaches padLength, for example 7 with 2 gives "07", while 12 with
 * 2 stays "12"; text already longer than padLength is returned whole.
 */
fun setUpPadding(number: Int, padLength: Int): String {
    val digits = StringBuilder(number.toString())
    val digitCount = digits.length
    if (digitCount < padLength) {
        for (i in 0 until (padLength - digitCount)) digits.insert(0, "0")
    }
    return digits.toString()
}

/**
 * Shows the kitchen, meal, date and party size for the date stored in preferences, and on confirm
 * sends one BookMealRequest built from them.
 */
fun showBookingConfirmDialog(
    meal: MealVO,
    noOfPeople: String,
    mPresenter: BookingPresenter,
    bookingFragment: BookingFragment,
    activity: FragmentActivity?
) {
    val view =
        LayoutInflater.from(bookingFragment.requireContext()).inflate(R.layout.dialog_confirm_booking, null, false)
    val progressBar = view.findViewById<ProgressBar>(R.id.progress_horizontal)
    val tvKitchen = view.findViewById<TextView>(R.id.tv_kitchen)
    val tvMeal = view.findViewById<TextView>(R.id.tv_meal)
    val tvMealDate = view.findViewById<TextView>(R.id.tv_meal_date)
    val tvNoOfPeople = view.findViewById<TextView>(R.id.tv_no_of_people)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

    val millis = SharedPreferenceHelper.getSelectedDate(bookingFragment.requireContext())

    // Get year, month, and day
    val calendar = Calendar.getInstance()
    // Calendar.getInstance uses the device's default time zone, so the day read back depends on
    // it.
    calendar.timeInMillis = millis
    val year = calendar.get(Calendar.YEAR)
    // Calendar.MONTH counts from zero, so one is added; month index 2 with day 5 displays as
    // "05/03/" followed by the year.
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    tvKitchen.text = SharedPreferenceHelper.getKitchen(bookingFragment.requireContext())
    tvMeal.text = meal.mealName
    // The display order is day/month/year.
    tvMealDate.text = (setUpPadding(day, 2)) + "/" + (setUpPadding(month, 2)) + "/" + year.toString()
    tvNoOfPeople.text = noOfPeople
    // The order sent to the server is year-month-day, wrapped in a one-element array below.
    val yearToBooking = year.toString() + "-" + setUpPadding(month, 2) + "-" +
            setUpPadding(day, 2)
    val bookDate = arrayOf(yearToBooking)
    // Built before the dialog opens, so confirm sends exactly what is shown. No dialog opens when
    // noOfPeople is not a whole number, such as an emptied field.
    val request = BookMealRequest(meal.id, noOfPeople.toIntOrNull() ?: return, bookDate)
    val builder = android.app.AlertDialog.Builder(view.context)
    builder.setView(view)
    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawable(
        InsetDrawable(
            ColorDrawable(Color.TRANSPARENT),
            70
        )
    )
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    // The progress bar is shown before the presenter call and handed to it; the dialog closes
    // right after the call, and when the token is null nothing is sent but it still closes.
    tvConfirm.setOnClickListener {
        progressBar.visibility = View.VISIBLE
        val token = SharedPreferenceHelper.getAccessToken(bookingFragment.requireContext())
        if (token != null) {
            mPresenter.bookMeal(
                token,
                request,
                bookingFragment,
                activity,
                progressBar
            )
        }
        dialog.dismiss()
    }
    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
}

/**
 * Asks before cancelling a ticket and, on confirm, sends the ticket code and its list position to
 * the presenter.
 */
fun showTicketCancelDialog(
    ticketVo: TicketVO,
    position: Int,
    mPresenter: TicketPresenter,
    ticketFragment: TicketFragment
) {
    val context = ticketFragment.requireContext()
    val builder = AlertDialog.Builder(context)
    val view =
        LayoutInflater.from(context).inflate(R.layout.dialog_confirm_booking_cancel, null, false)
    val progressBar = view.findViewById<ProgressBar>(R.id.progress_horizontal)
    val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvMessage = view.findViewById<TextView>(R.id.tv_message)
    // bookDate must have at least three dash-separated parts, or get(2) throws.
    val bookDateToConvert = ticketVo.bookDate.split("-")
    // Reverses "yyyy-MM-dd" into "dd/MM/yyyy" for the message.
    val bookDateConverted = bookDateToConvert.get(2) + "/" + bookDateToConvert.get(1) + "/" + bookDateToConvert.get(0)
    tvMessage.text = "Are you sure to cancel booking for " + ticketVo.meal.mealName + " on " + bookDateConverted + "?"
    builder.setView(view)
    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    // As with booking, the dialog closes after confirm whether or not a token was found.
    tvConfirm.setOnClickListener {
        progressBar.visibility = View.VISIBLE
        val token = SharedPreferenceHelper.getAccessToken(context)
        if (token != null) {
            mPresenter.cancelTickets(token, ticketVo.code, ticketFragment, position, progressBar)
        }
        dialog.dismiss()
    }
    tvCancel.setOnClickListener {
        dialog.dismiss()
    }

}

/**
 * Two-step editor: the first dialog picks add or remove and a seat count, the second confirms, and
 * the server request carries the count signed by direction.
 */
fun showTicketChangeDialog(
    ticketVo: TicketVO,
    mPresenter: TicketPresenter,
    activity: FragmentActivity?,
    ticketFragment: TicketFragment
) {
    val context = ticketFragment.requireContext()
    val builder = android.app.AlertDialog.Builder(context)
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_booking, null, false)
    // Both variables are captured and changed by the listeners below, so they hold state across
    // taps within one open dialog.
    var isAddMode = false
    var quantityAction = 0

    val tvChange = view.findViewById<TextView>(R.id.tv_change)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvAddRemove = view.findViewById<TextView>(R.id.tv_alert)
    val progressBar = view.findViewById<ProgressBar>(R.id.progress_horizontal)
    val radioGroup = view.findViewById<RadioGroup>(R.id.rg_ticket_changes)
    val rbAdd = view.findViewById<RadioButton>(R.id.rb_add)
    val rbRemove = view.findViewById<RadioButton>(R.id.rb_remove)
    val imgvIncrease = view.findViewById<ImageView>(R.id.imgv_increase)
    val imgvDecrease = view.findViewById<ImageView>(R.id.imgv_decrease)
    val etNoOfSeats = view.findViewById<EditText>(R.id.etNumberOfMealSeats)
    builder.setView(view)

    // The default add mode is set before the change listener exists, so the flag is assigned by
    // hand as well.
    radioGroup.clearCheck()
    radioGroup.check(R.id.rb_add)
    isAddMode = true


    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()

    // Keeps isAddMode in step with the checked button and unchecks the other button too.
    radioGroup.setOnCheckedChangeListener { _, checkedId ->
        if (checkedId == R.id.rb_add) {
            rbRemove.isChecked = false
            isAddMode = true
        }
        if (checkedId == R.id.rb_remove) {
            rbAdd.isChecked = false
            isAddMode = false
        }
    }

    // An empty field is ignored; other text goes through toInt, which throws on text that is not a
    // whole number.
    imgvIncrease.setOnClickListener {
        val seatString = etNoOfSeats.text.toString().trim { it <= ' ' }
        if (seatString.isNotEmpty()) {
            val seat = seatString.toInt()
            val inc = seat + 1
            etNoOfSeats.setText(inc.toString())
        }
    }

    // The count stops at 1; pressing decrease at 1 shows the alert view instead of lowering it.
    imgvDecrease.setOnClickListener {
        val seatString = etNoOfSeats.text.toString().trim { it <= ' ' }
        if (seatString.isNotEmpty()) {
            val seat = seatString.toInt()
            if (seat > 1) {
                val dec = seat - 1
                etNoOfSeats.setText(dec.toString())
                tvAddRemove.visibility = View.GONE
            } else {
                tvAddRemove.visibility = View.VISIBLE
            }
        }
    }

    // Validates the count against the ticket, then opens the confirmation dialog on top of the
    // edit dialog.
    tvChange.setOnClickListener {
        val seatString = etNoOfSeats.text.toString().trim { it <= ' ' }
        // An empty field or one that is no whole number shows the one-seat minimum and sends
        // nothing.
        val seat = seatString.toIntOrNull() ?: run {
            tvAddRemove.text = context.getString(R.string.str_minimum_seat)
            tvAddRemove.visibility = View.VISIBLE
            return@setOnClickListener
        }
        quantityAction = seat
        // Removal must leave at least one seat: with quantity 3, removing 2 passes while removing
        // 3 is rejected; adding has no upper check here.
        if (ticketVo.quantity <= seat && !isAddMode) {
            // activity is force-unwrapped here and below, so a null activity throws once this path
            // runs.
            tvAddRemove.text = activity!!.applicationContext
                .getString(R.string.str_seat_error_message)
            tvAddRemove.visibility = View.VISIBLE
            return@setOnClickListener
        } else {
            tvAddRemove.text = ""
            tvAddRemove.visibility = View.GONE
        }

        // Removing seats is sent as a negative quantity
        val messageStr = if (!isAddMode) {
            // For example removing 2 seats sets quantityAction to -2.
            quantityAction = -quantityAction
            context.getString(R.string.str_sure_to_decrease)
        } else {
            context.getString(R.string.str_sure_to_increase)
        }

        // Reuses the logout layout as a generic yes/no dialog with fixed texts.
        val builderConfirm = android.app.AlertDialog.Builder(context)
        val viewConfirm =
            LayoutInflater.from(context).inflate(R.layout.dialog_logout, null, false)
        val tvYes = viewConfirm.findViewById<TextView>(R.id.tv_yes)
        val tvNo = viewConfirm.findViewById<TextView>(R.id.tv_no)
        val tvTitle = viewConfirm.findViewById<TextView>(R.id.tv_title)
        val tvBody = viewConfirm.findViewById<TextView>(R.id.tv_body)
        tvTitle.text = "Confirm"
        tvBody.text = messageStr
        tvYes.text = "Yes"
        tvNo.text = "Cancel"

        builderConfirm.setView(viewConfirm)
        val dialogConfirm = builderConfirm.create()
        dialogConfirm.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
        dialogConfirm.setCanceledOnTouchOutside(false)
        dialogConfirm.show()

        // Sends the signed quantity; the edit dialog is handed to the presenter and stays open
        // here, and only the confirmation closes.
        tvYes.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            val ticketRequest = AddSeatsToTicketRequest(quantityAction)
            val token = SharedPreferenceHelper.getAccessToken(context)

            if (token != null) {
                mPresenter.changeTickets(
                    context,
                    token,
                    ticketVo.code,
                    ticketRequest,
                    ticketFragment,
                    activity!!,
                    dialog,
                    progressBar
                )
                // The reset happens only after a send; every Change tap reassigns quantityAction
                // anyway.
                quantityAction = 0
            }
            dialogConfirm.dismiss()
        }
        // Declining closes both the confirmation and the edit dialog.
        tvNo.setOnClickListener {
            dialogConfirm.dismiss()
            dialog.dismiss()
        }
    }
    tvCancel.setOnClickListener {
        dialog.cancel()
    }
}

/**
 * Same layout as showDialogResponse, but OK also turns on the fragment's swipe-refresh indicator
 * and reloads its tickets before closing.
 */
fun showDialogResponseForTickets(
    imgRes: Int,
    title: String,
    message: String,
    activity: Activity,
    ticketFragment: TicketFragment
) {
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_response, null, false)
    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
    val tvBody = view.findViewById<TextView>(R.id.tv_body)
    val imgvIcon = view.findViewById<ImageView>(R.id.imgv_icon)
    imgvIcon.setImageResource(imgRes)
    val btnOk = view.findViewById<Button>(R.id.btn_ok)
    tvTitle.text = title
    tvBody.text = message
    val builder = AlertDialog.Builder(view.context)
    builder.setView(view)
    val dialog = builder.create()
    dialog.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80))
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    btnOk.setOnClickListener {
        ticketFragment.setSwipeRefresh(true)
        ticketFragment.onRefresh()
        dialog.dismiss()
    }
}

/**
 * Lets the user pick a user by autocomplete from allUsers, shows their name and balance, checks
 * the amount and sends a refill keyed by the user's phone number.
 */
fun showDialogRefillBalance(
    fragment: HomeFragment,
    context: Context,
    token: String,
    homePresenter: HomePresenter,
    allUsers: ArrayList<ViewBalanceVO>
) {
    // Set only by picking from the dropdown and kept afterwards, so later edits to the search text
    // do not clear it.
    var selectedUser: ViewBalanceVO? = null
    val builder = android.app.AlertDialog.Builder(fragment.requireContext())
    val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_refill_balance, null, false)
    val etPhoneOrName = view.findViewById<AutoCompleteTextView>(R.id.et_biller)
    val etCreditedAmount = view.findViewById<AppCompatEditText>(R.id.et_credited_amount)
    val tvSubmit = view.findViewById<TextView>(R.id.tv_submit)
    val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
    val tvName = view.findViewById<TextView>(R.id.tvFullNameOfRefillUser)
    val tvCurrentBal = view.findViewById<TextView>(R.id.tvCurrentBalance)
    val progressBar = view.findViewById<ProgressBar>(R.id.progress_horizontal)
    val progressbarAutoComplete = view.findViewById<ProgressBar>(R.id.pb_search_biller)

    tvName.visibility = View.GONE
    tvCurrentBal.visibility = View.GONE
    // A threshold of 1 shows suggestions from the first typed character.
    etPhoneOrName.threshold = 1

    builder.setView(view)
    val dialog = builder.create()
    // Unlike the other dialogs, back presses are blocked too; only Cancel and a successful Submit
    // close it.
    dialog.setCancelable(false)
    dialog.show()

    // Set up the adapter with Dropdown layout
    val adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, allUsers)
    etPhoneOrName.setAdapter(adapter)
    etPhoneOrName.setOnItemClickListener { parent, view, position, id ->
        selectedUser = parent.adapter.getItem(position) as ViewBalanceVO
        // The phone number is written and then cleared below, so the field ends empty while the
        // name and balance labels carry the choice.
        etPhoneOrName.setText(selectedUser!!.phoneNumber)
        tvName.text = selectedUser!!.fullName
        tvCurrentBal.text = "Current balance: " + selectedUser!!.mainBalance + " (MMK)"
        tvCurrentBal.visibility = View.VISIBLE
        tvName.visibility = View.VISIBLE
        etPhoneOrName.setText("")
    }

    // Delay showing the dropdown to ensure the view is ready
    Handler().postDelayed({
        etPhoneOrName.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0f, 0f, 0
            )
        )
        etPhoneOrName.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0f, 0f, 0
            )
        )
    }, 200) // 200ms delay ensures UI is ready

    // Focus plus an implicit soft-input request aims to open the keyboard on the search field.
    etPhoneOrName.requestFocus()

    // Open keyboard properly
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(etPhoneOrName, InputMethodManager.SHOW_IMPLICIT)


    tvCancel.setOnClickListener { dialog.dismiss() }
    // Checks run in order: a chosen user, a non-empty amount, then a positive amount; each failure
    // marks the field and returns.
    tvSubmit.setOnClickListener {
        val amount = etCreditedAmount.text.toString()
        if (selectedUser == null) {
            etPhoneOrName.requestFocus()
            etPhoneOrName.error = "Please search user first!"
            return@setOnClickListener
        }

        if (amount.isEmpty()) {
            etCreditedAmount.requestFocus()
            etCreditedAmount.error = context.getString(R.string.str_enter_amt)
            return@setOnClickListener
        } else {
            // Text that is no number, such as a lone ".", counts as no positive amount.
            if ((amount.toDoubleOrNull() ?: 0.0) <= 0) {
                etCreditedAmount.requestFocus()
                etCreditedAmount.error = context.getString(R.string.str_amount_greater_than_zero)
                return@setOnClickListener
            }
        }
        val billerId = selectedUser!!.phoneNumber
        val creditAmt = etCreditedAmount.text.toString().toDouble()
        val req = RefillBalanceNewRequest(billerId, creditAmt.toString())
        // The token comes from the caller and is not null-checked here.
        homePresenter.refillBalance(token, req, fragment, progressBar, context)
        dialog.dismiss()
    }
}
