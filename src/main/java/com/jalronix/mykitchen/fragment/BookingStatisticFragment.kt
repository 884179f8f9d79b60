/*
 * Shows booking statistics for a seven-day window starting today in an expandable list, with a
 * BookingStatisticPresenter obtained from ViewModelProviders. onCreateView reads the access token,
 * attaches the presenter, binds the views and sends the first request. The BookingStatisticView
 * callbacks here switch between the statistics layout, the no-connection layout and a single
 * status panel used for empty, unauthorized and error results. setupData rebuilds the adapter from
 * the shared BookingStatisticHashMapData fields and expands every group. Pull-to-refresh repeats
 * the same request, and the try-again button repeats the connection check.
 */
package com.jalronix.mykitchen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.adapter.ExpandableBookingStatisticAdapter
import com.jalronix.mykitchen.mvp.presenter.BookingStatisticPresenter
import com.jalronix.mykitchen.mvp.view.BaseView
import com.jalronix.mykitchen.mvp.view.BookingStatisticView
import com.jalronix.mykitchen.mvp.view.FragmentView
import com.jalronix.mykitchen.network.response.ListBookingStatistics
import com.jalronix.mykitchen.util.BookingStatisticHashMapData
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.setUpPadding
import com.jalronix.mykitchen.util.showLogoutAlert
import java.util.Calendar

/**
 * Implements the scroll listener itself so that onScroll can turn pull-to-refresh on or off
 * depending on the list position.
 */
class BookingStatisticFragment : Fragment(), FragmentView, BookingStatisticView,
    SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private lateinit var bookingStatisticPresenter: BookingStatisticPresenter
    private lateinit var recyclerView: ExpandableListView
    private lateinit var manager: LinearLayoutManager
    private lateinit var layoutNoStatistics: LinearLayout
    private lateinit var layoutStatistics: RelativeLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var tvStatusMessage: TextView
    private lateinit var tvStatusTitle: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var imgvStatus: ImageView
    private lateinit var imgvTryAgain: ImageView
    private lateinit var layoutConnTryAgain: LinearLayout
    private lateinit var layoutNoConnection: LinearLayout
    private lateinit var expandableBookingStatisticAdapter: ExpandableBookingStatisticAdapter
    /**
     * Both ends of the query window are built by initializeDate. They are lateinit, so reading
     * either one before initializeDate has run throws UninitializedPropertyAccessException.
     */
    private lateinit var fromDate: String
    private lateinit var toDate: String
    /**
     * Read once in onCreateView. Every request dereferences it with !!, so a null token fails at
     * the first request rather than here.
     */
    var token: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_statistic, container, false)
        token = SharedPreferenceHelper.getAccessToken(context!!)
        // The presenter must exist before setUpUI, which calls into it. setUpUI must run before
        // setUpListener, because the click listener uses views that setUpUI binds.
        setUpPresenter()
        setUpUI(view)
        setUpListener()
        return view
    }

    override fun setUpPresenter() {
        // ViewModelProviders scopes the presenter to this fragment, so the same instance can come
        // back when the view is recreated. initPresenter attaches the current view each time.
        bookingStatisticPresenter =
            ViewModelProviders.of(this).get(BookingStatisticPresenter::class.java)
        bookingStatisticPresenter.initPresenter(this)
    }

    override fun setUpUI(root: View) {
        // Views must be bound before the listener and presenter calls below touch them.
        setUpInit(root)
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorMainLayout))
        swipeRefreshLayout.setOnRefreshListener(this)
        recyclerView.setOnScrollListener(this)
        bookingStatisticPresenter.checkConnection(context!!)
        bookingStatisticPresenter.onUIReady()
        // fromDate and toDate must have been assigned by initializeDate before this line runs,
        // otherwise the lateinit access throws.
        bookingStatisticPresenter.getBookingStatistics(token!!,fromDate, toDate, this)
    }

    private fun setUpInit(root: View){
        layoutNoStatistics = root.findViewById(R.id.layoutNoStatistics)
        layoutStatistics = root.findViewById(R.id.layout_statistic)
        recyclerView = root.findViewById(R.id.list)
        manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        imgvStatus = root.findViewById(R.id.imgvStatus)
        tvStatusMessage = root.findViewById(R.id.tvStatusBody)
        tvStatusTitle = root.findViewById(R.id.tvStatusTitle)
        swipeRefreshLayout = root.findViewById(R.id.swipe)
        progressBar = root.findViewById(R.id.progressBar)
        layoutConnTryAgain = root.findViewById(R.id.layout_conn_try_again)
        layoutNoConnection = root.findViewById(R.id.layout_no_connection)
        imgvTryAgain = root.findViewById(R.id.imgv_conn_try_again)
    }

    override fun setUpListener() {
        layoutConnTryAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The rotation is only visual feedback. The three-second animation runs alongside
                // the connection check, which does not wait for it.
                imgvTryAgain.animate().rotationBy(360f)
                    .setDuration(3000).start()
                bookingStatisticPresenter.checkConnection(context!!)
            }
        })
    }

    /**
     * The connection views hide the status panel in both states, so a status shown earlier is
     * cleared when connectivity changes.
     */
    override fun showConnectionAvailableView() {
        layoutNoConnection.visibility = View.GONE
        layoutStatistics.visibility = View.VISIBLE
        layoutNoStatistics.visibility = View.GONE
    }

    override fun noConnectionView() {
        layoutNoConnection.visibility = View.VISIBLE
        layoutStatistics.visibility = View.GONE
        layoutNoStatistics.visibility = View.GONE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
       progressBar.visibility = View.GONE
    }

    override fun setSwipeRefresh(refresh: Boolean) {
        swipeRefreshLayout.isRefreshing = refresh
    }

    /**
     * Empty, unauthorized and failure results share the layoutNoStatistics panel and differ only
     * in its title, message and image.
     */
    override fun showNoDataView() {
        layoutStatistics.visibility = View.GONE
        recyclerView.visibility = View.GONE
        layoutNoStatistics.visibility = View.VISIBLE
        tvStatusTitle.text = getString(R.string.str_no_record)
        tvStatusMessage.text = getString(R.string.str_no_list_message)
        imgvStatus.setImageResource(R.drawable.ic_statistics)
    }

    override fun showDataView() {
        layoutStatistics.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        layoutNoStatistics.visibility = View.GONE
    }

    override fun setupData(bookingStatistic: ListBookingStatistics) {
        // BookingStatisticHashMapData is shared state: updateData fills ITEM_MAP and ITEM_HEADER,
        // and the next lines read those fields back, so the adapter gets whatever they hold after
        // the update.
        BookingStatisticHashMapData.updateData(bookingStatistic.content.toList())
        val map = BookingStatisticHashMapData.ITEM_MAP
        val header = BookingStatisticHashMapData.ITEM_HEADER
        // A new adapter is built for each result instead of the old one being updated, and
        // onRefresh clears whichever adapter is current.
        expandableBookingStatisticAdapter = ExpandableBookingStatisticAdapter(context!!, map, header)
        recyclerView.setAdapter(expandableBookingStatisticAdapter)
        // Expands every header index from 0 to ITEM_HEADER.size - 1. With three headers, groups 0,
        // 1 and 2 are opened; with no headers the loop does nothing.
        for (i in 0 until BookingStatisticHashMapData.ITEM_HEADER.size) {
            recyclerView.expandGroup(i)
        }
    }

    override fun showSessionExpireDialog() {
        showLogoutAlert(context!!, "401 Alert", "You are trying with an expired session. You need to logout to refresh the session.", "Okay", "Cancel", activity!!)
    }

    /**
     * message is ignored here. Title and body come from fixed string resources, unlike
     * showFailureDialogView, which displays the message it receives.
     */
    override fun showUnAuthorizeUserView(message: String) {
        layoutStatistics.visibility = View.GONE
        recyclerView.visibility = View.GONE
        layoutNoStatistics.visibility = View.VISIBLE
        tvStatusTitle.text = getString(R.string.str_unauthorize)
        tvStatusMessage.text = getString(R.string.str_unauthorize_message)
        imgvStatus.setImageResource(R.drawable.ic_no_permission)
    }

    override fun showFailureDialogView(message: String) {
        recyclerView.visibility = View.GONE
        layoutStatistics.visibility = View.GONE
        layoutNoStatistics.visibility = View.VISIBLE
        tvStatusTitle.text = getString(R.string.str_unknown_error)
        imgvStatus.setImageResource(R.drawable.ic_unknown_error)
        tvStatusMessage.text = message
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1: the first month of the year becomes 1 before it
     * is passed to setUpPadding with width 2.
     */
    override fun initializeDate() {
        val calendar = Calendar.getInstance()
        val yearFrom = calendar.get(Calendar.YEAR)
        val monthFrom = calendar.get(Calendar.MONTH) + 1
        val dayFrom = calendar.get(Calendar.DAY_OF_MONTH)
        fromDate = "${yearFrom}-${setUpPadding(monthFrom, 2)}-${setUpPadding(dayFrom, 2)}"
        // add carries overflow into the month and year, so a start on day 28 of a 30-day month
        // gives an end on day 5 of the next month, and late in the last month the year rolls over
        // too.
        calendar.add(Calendar.DAY_OF_MONTH, 7)
        val yearTo = calendar.get(Calendar.YEAR)
        val monthTo = calendar.get(Calendar.MONTH) + 1
        val dayTo = calendar.get(Calendar.DAY_OF_MONTH)
        toDate = "${yearTo}-${setUpPadding(monthTo, 2)}-${setUpPadding(dayTo, 2)}"
    }

    override fun onRefresh() {
        // The adapter is lateinit and only assigned in setupData, so there is none to clear
        // before the first data arrives.
        if (::expandableBookingStatisticAdapter.isInitialized) expandableBookingStatisticAdapter.clear()
        // Reuses the window computed at startup, so a refresh keeps the same fromDate and toDate
        // even if the day has changed since then.
        bookingStatisticPresenter.getBookingStatistics(token!!, fromDate, toDate, this)
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Pull-to-refresh only while the list is scrolled to its first item
        swipeRefreshLayout.isEnabled = firstVisibleItem == 0
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
}
