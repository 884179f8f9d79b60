/*
 * Runs the meal-booking screen, where the user picks a date on a calendar, sees the meals offered
 * by the stored kitchen, and can switch kitchens through a radio-button dialog. onCreateView reads
 * the token and phone number from SharedPreferenceHelper, creates the presenter, binds the views
 * and sets the listeners. BookingPresenter receives this fragment through initPresenter, and its
 * results come back through the BookingView overrides, which toggle the connection, meal-error and
 * list layouts. The kitchen id and the chosen date live in SharedPreferenceHelper, so later meal
 * fetches read whatever was stored last.
 */
package com.jalronix.mykitchen.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.adapter.BookingAdapter
import com.jalronix.mykitchen.data.vo.KitchenVO
import com.jalronix.mykitchen.data.vo.MealVO
import com.jalronix.mykitchen.mvp.presenter.BookingPresenter
import com.jalronix.mykitchen.mvp.view.BookingView
import com.jalronix.mykitchen.mvp.view.FragmentView
import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetMealResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.getToday
import com.jalronix.mykitchen.util.setUpPadding
import com.jalronix.mykitchen.util.showBookingConfirmDialog
import com.jalronix.mykitchen.util.showDialogResponse

import java.util.Calendar

/**
 * Serves as the presenter's view, the calendar's date listener and the adapter's callback target,
 * so every one of these routes ends in the same set of views and fields.
 */
class BookingFragment : Fragment(),
    FragmentView,BookingView,
    CalendarView.OnDateChangeListener,
    BookingAdapter.BookingInterface
{

    private lateinit var mContext: Context
    private lateinit var layoutManager : LinearLayoutManager

    private lateinit var tvMealError : TextView
    private lateinit var calendarView : CalendarView
    private lateinit var tvSelectedDate : TextView
    private lateinit var tvKitchenName : TextView
    private lateinit var rvMealBooking : RecyclerView
    private lateinit var ivEditKitchen : ImageView
    private lateinit var progressBar : ProgressBar
    private lateinit var ivConnectionTryAgain : ImageView
    private lateinit var ivMealDataTryAgain : ImageView
    private lateinit var layoutConnectionTryAgain : LinearLayout
    private lateinit var layoutMealDataTryAgain : LinearLayout
    private lateinit var layoutMeal : LinearLayout
    private lateinit var layoutConnection : LinearLayout
    private lateinit var imgvConnTryAgain : ImageView
    private lateinit var layoutCalendar : CardView
    private lateinit var layoutDateAndKitchen : LinearLayout


    private lateinit var token : String
    private lateinit var phoneNo : String
    private lateinit var bookingPresenter: BookingPresenter
    private lateinit var mAdapter : BookingAdapter

    private lateinit var kitchenList : ArrayList<KitchenVO>

    // Holds the chosen day as epoch milliseconds. It starts at 0 until setInitialDate or a
    // calendar tap sets it, and updateSelectedDateTextView unwraps it with !!, so it must never be
    // set to null.
    private var selectedDate : Long? = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
       var  view =inflater.inflate(R.layout.fragment_booking, container, false)
        // Keeps the application context so later preference and toast calls don't hold the
        // activity. context!! throws if the fragment is not attached.
        this.mContext = context!!.applicationContext
        // If the helper returns null, toString() stores the text "null", so the lateinit field is
        // still set before any request uses it.
        token = SharedPreferenceHelper.getAccessToken(mContext).toString()
        phoneNo = SharedPreferenceHelper.getPhoneNo(mContext).toString()
        // setUpPresenter must run before setUpUI, because setUpUI calls bookingPresenter straight
        // away.
        setUpPresenter()
        setUpUI(view)
        setUpListener()
        return view
    }

    override fun setUpPresenter() {
        bookingPresenter = ViewModelProviders.of(this).get(BookingPresenter::class.java)
        bookingPresenter.initPresenter(this)
    }

    override fun setUpUI(root: View) {

        bindViews(root)
        // The connection check comes first. Its success path, showConnectionAvailableView, is what
        // starts the first meal fetch.
        bookingPresenter.checkConnection(mContext)
        bookingPresenter.onUIReady(mContext)
        // Works only after bindViews has created mAdapter; calling it earlier would throw on the
        // uninitialised lateinit.
        mAdapter.setInterface(this)
    }

    private fun bindViews(root: View){

        tvMealError = root.findViewById(R.id.tv_meal_error)
        calendarView = root.findViewById(R.id.calendarView)
        tvSelectedDate = root.findViewById(R.id.tvSelectedDate)
        tvKitchenName = root.findViewById(R.id.tvKitchenName)
        rvMealBooking = root.findViewById(R.id.recv_meal_booking)
        ivEditKitchen = root.findViewById(R.id.imgv_edit_kitchen)
        progressBar = root.findViewById(R.id.progress_horizontal)
        ivConnectionTryAgain = root.findViewById(R.id.imgv_conn_try_again)
        ivMealDataTryAgain = root.findViewById(R.id.imgv_meal_try_again)
        layoutConnectionTryAgain = root.findViewById(R.id.layout_conn_try_again)
        layoutMealDataTryAgain = root.findViewById(R.id.layout_meal_try_again)
        layoutMeal = root.findViewById(R.id.layout_no_meal)
        layoutConnection = root.findViewById(R.id.layout_no_connection)
        layoutCalendar = root.findViewById(R.id.layout_calendar)
        layoutDateAndKitchen = root.findViewById(R.id.layout_date_and_kitchen)
        imgvConnTryAgain = root.findViewById(R.id.imgv_conn_try_again)

        // LinearLayout.VERTICAL has the same value as the RecyclerView vertical orientation, so
        // the meal list scrolls top to bottom.
        layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        rvMealBooking.layoutManager = layoutManager
        // Starts empty; showSelectKitchenDialog appends each kitchen response to it.
        kitchenList = ArrayList()
        mAdapter = BookingAdapter()
        rvMealBooking.adapter = mAdapter

    }
    override fun setUpListener() {

        ivEditKitchen.setOnClickListener {

            // Passing this lets the presenter answer through showSelectKitchenDialog or the
            // failure views.
            bookingPresenter.getKitchenFromAPI(token,this)

        }
        imgvConnTryAgain.setOnClickListener {
            // The spin is only visual. The connection check starts at once and does not wait for
            // the three-second animation.
            imgvConnTryAgain.animate().rotationBy(360F).setDuration(3000).start()
            bookingPresenter.checkConnection(mContext)
        }

        layoutMealDataTryAgain.setOnClickListener {
            ivMealDataTryAgain.animate().rotationBy(360F).setDuration(3000).start()
            bookingPresenter.getMeal(token,SharedPreferenceHelper.getKitchenId(mContext),0,1000,this)
            ivMealDataTryAgain.animation?.cancel()
        }
        calendarView.setOnDateChangeListener(this)
    }

    // Restores the calendar, date and list views, then fetches meals for the kitchen id held in
    // preferences.
    override fun showConnectionAvailableView() {
        layoutCalendar.visibility = View.VISIBLE
        layoutDateAndKitchen.visibility = View.VISIBLE
        layoutConnection.visibility = View.GONE
        layoutMeal.visibility = View.GONE
        rvMealBooking.visibility = View.VISIBLE
        bookingPresenter.getMeal(token,SharedPreferenceHelper.getKitchenId(mContext),0,1000,this)
    }

    // Hides everything except the no-connection layout, including the calendar, so no date can be
    // picked offline.
    override fun noConnectionView() {

        layoutConnection.visibility = View.VISIBLE
        layoutMeal.visibility = View.GONE
        rvMealBooking.visibility = View.GONE
        layoutDateAndKitchen.visibility = View.GONE
        layoutCalendar.visibility = View.GONE

    }

    override fun showKitchenName(kitchenName: String) {
        tvKitchenName.text = kitchenName
    }

    // Moves the calendar to today with animation and records the same millis. The text update also
    // writes them to preferences.
    override fun setInitialDate() {
        var currentTime = getToday()
        calendarView.setDate(currentTime,true,true)
        selectedDate = currentTime
        updateSelectedDateTextView()
    }

    override fun showSessionExpireDialog() {
        // Needs both a context and an activity; the !! calls throw if the fragment is detached.
        SharedPreferenceHelper.logout(context!!,activity!!)
    }

    override fun showUnAuthorizeUserView(message: String) {
        activity?.let {
            // activity?.let skips the dialog when the fragment has no activity.
            showDialogResponse(R.drawable.ic_alert,"403 Alert",message,it)
        }
    }

    override fun showFailureDialogView(message: String) {
        activity?.let {
            showDialogResponse(R.drawable.ic_alert,"Failure",message,it)
        }
    }

    override fun showSelectKitchenDialog(kitchenResponse: GetKitchenResponse) {
        kitchenList.addAll(kitchenResponse.result.content)
        showKitchenDialog(kitchenList)
    }

    // Labels each radio button in the dialog layout with the kitchen at the same index. This needs
    // every child of the group to be a RadioButton and kitchenList to hold at least childCount
    // entries, or the cast or index throws.
    private fun showKitchenDialog(kitchenList : ArrayList<KitchenVO>){

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_select_kitchen, null, false)

        val rgSelectKitchen = view.findViewById<RadioGroup>(R.id.rg_select_kitchen)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvSelect = view.findViewById<TextView>(R.id.tv_select)

        val builder = AlertDialog.Builder(view.context)
            .setView(view)

        val dialog = builder.create()
        // Wraps a transparent background with an 80-pixel inset on every side, so the dialog's own
        // layout shows with a margin around it.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80)
        dialog.window!!.setBackgroundDrawable(inset)
        // Tapping outside does not close the dialog; only Cancel or Select does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val childCount = rgSelectKitchen.childCount
        for (x in 0 until childCount) {
            val btn = rgSelectKitchen.getChildAt(x) as RadioButton
            btn.text = kitchenList[x].name
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvSelect.setOnClickListener {

            // RadioGroup returns -1 when no button is checked.
            val selectedId: Int = rgSelectKitchen.checkedRadioButtonId
            if (selectedId != -1) {
                val radioButton = view.findViewById<RadioButton>(selectedId)

                // The button at index x was labelled from kitchenList[x], so that kitchen's id is sent.
                val kitchenId = kitchenList[rgSelectKitchen.indexOfChild(radioButton)].id
                // Saves the choice locally before the network call, so later fetches that read
                // preferences use this kitchen even if the server request fails.
                SharedPreferenceHelper.setKitchen(mContext,kitchenId,radioButton.text.toString())
                tvKitchenName.text = radioButton.text.toString()

                // The request carries the kitchen id as a string, together with the stored phone
                // number.
                var request = ChooseDefaultKitchenRequest(phoneNo,kitchenId.toString())
                bookingPresenter.chooseDefaultKitchen(token,request,this)
                // The list shows the meals of the kitchen just chosen, so a booking goes to it.
                bookingPresenter.getMeal(token,kitchenId,0,1000,this)
            } else {

                Toast.makeText(mContext, "Nothing selected", Toast.LENGTH_SHORT).show()

            }
            // Runs after both branches, so an empty selection also closes the dialog after the
            // toast.
            dialog.dismiss()
        }

    }

    override fun setKitchenMeal(mealResponse: GetMealResponse) {
        val content = mealResponse.result.content
        // Shows the server's order reversed; content [A, B, C] reaches the adapter as [C, B, A].
        mAdapter.setNewData(content.reversedArray().toMutableList())

    }

    override fun showProgressBar() {

        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {

        progressBar.visibility = View.GONE
    }


    override fun showMealBookingList() {

        rvMealBooking.visibility = View.VISIBLE
        layoutMealDataTryAgain.visibility = View.GONE
        layoutConnection.visibility = View.GONE
    }

    override fun hideMealBookingList() {

        layoutConnection.visibility = View.GONE
        rvMealBooking.visibility = View.GONE
        layoutMealDataTryAgain.visibility = View.VISIBLE
        tvMealError.text = getString(R.string.str_oops)
        tvMealError.text = getString(R.string.str_meal_not_available)


    }

    // Acts on the bar passed in by the caller, not on the fragment's own progressBar field.
    override fun showDialogProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE

    }

    override fun hideDialogProgress(progressBar: ProgressBar) {

        progressBar.visibility = View.GONE
    }

    override fun showBookingFailure(message: String) {

        layoutConnection.visibility = View.GONE
        rvMealBooking.visibility = View.GONE
        layoutMealDataTryAgain.visibility = View.VISIBLE
        tvMealError.text = ""
        // Appends the server message after a fixed prefix. trimIndent then strips any shared
        // leading whitespace from the joined text.
        tvMealError.text = ("Meals data is not currently available because of the issue named:" + message).trimIndent()

    }


    // Turns selectedDate into day/month/year text, with day and month padded by setUpPadding.
    // Calendar.MONTH counts from zero, so a MONTH value of 2 is shown as 03.
    private fun updateSelectedDateTextView(){
        var calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDate!!
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)+1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Every display update also persists the date, so setInitialDate and calendar taps both
        // end with the stored value matching the text.
        SharedPreferenceHelper.setSelectedDate(mContext, selectedDate!!)
        tvSelectedDate.text = setUpPadding(day,2) + "/" + setUpPadding(month,2) + "/" + year

    }

    override fun onSelectedDayChange(calendarView: CalendarView, year: Int, month: Int, day: Int) {

        var calendar = Calendar.getInstance()
        // CalendarView passes a zero-based month. set() keeps the current time of day from
        // getInstance, so the stored millis are not midnight.
        calendar.set(year,month,day)
        selectedDate = calendar.timeInMillis

        SharedPreferenceHelper.setSelectedDate(mContext, selectedDate!!)

        updateSelectedDateTextView()

    }

    // The shared confirm dialog gets the presenter and this fragment, so the booking request and
    // its progress and failure callbacks come back here.
    override fun showDialog(data: MealVO, noOfSeats : String) {

        showBookingConfirmDialog(data,noOfSeats,bookingPresenter,this,activity)
    }


}
