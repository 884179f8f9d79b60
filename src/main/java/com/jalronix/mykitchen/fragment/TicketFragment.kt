/*
 * Shows the signed-in user's upcoming meal tickets and lets them cancel or change a ticket.
 * onCreateView reads the access token, obtains a TicketPresenter and hands it this fragment as its
 * view, binds the views, then starts a connection check. When showConnectionAvailableView is
 * called it requests tickets, and checkTicketDate filters, sorts and shows the returned list or
 * the empty panel. Swipe-to-refresh clears the adapter and requests again, while row clicks from
 * TicketAdapter open cancel or change dialogs that are given the same presenter.
 */
package com.jalronix.mykitchen.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.adapter.TicketAdapter
import com.jalronix.mykitchen.data.vo.TicketVO
import com.jalronix.mykitchen.mvp.presenter.TicketPresenter
import com.jalronix.mykitchen.mvp.view.FragmentView
import com.jalronix.mykitchen.mvp.view.TicketView
import com.jalronix.mykitchen.network.response.GetTicketsResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.compareDate
import com.jalronix.mykitchen.util.getBookingDate
import com.jalronix.mykitchen.util.getCompareValue
import com.jalronix.mykitchen.util.getCurrentDate
import com.jalronix.mykitchen.util.isOldTicket
import com.jalronix.mykitchen.util.showDialogResponse
import com.jalronix.mykitchen.util.showDialogResponseForTickets
import com.jalronix.mykitchen.util.showLogoutAlert
import com.jalronix.mykitchen.util.showTicketCancelDialog
import com.jalronix.mykitchen.util.showTicketChangeDialog

/**
 * Serves as the screen, the MVP view for TicketPresenter, the refresh listener and the adapter's
 * click callback all at once.
 */
class TicketFragment : Fragment(), FragmentView, TicketView, SwipeRefreshLayout.OnRefreshListener,
    TicketAdapter.TicketInterface {

    // Views
    private lateinit var progress_horizontal: ProgressBar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var imgvResponse: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var layout_upcoming_ticket: RelativeLayout
    private lateinit var layoutNoTicket: LinearLayout
    private lateinit var layout_conn_try_again: LinearLayout
    private lateinit var layout_no_connection: LinearLayout
    private lateinit var imgv_conn_try_again: ImageView
    private lateinit var rvTickets: RecyclerView

    // Layout Manager
    private lateinit var layoutManager: LinearLayoutManager

    // Adapter
    private lateinit var ticketAdapter: TicketAdapter

    // Presenter
    private lateinit var ticketPresenter: TicketPresenter

    // Other Variables
    private lateinit var ctx: Context
    /**
     * Read once in onCreateView and reused for the first load and every refresh.
     */
    private lateinit var token: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ticket, container, false)

        // Needs the fragment to be attached, since the !! throws otherwise; the application
        // context is what the presenter and the dialogs-free helpers receive.
        ctx = context!!.applicationContext

        token = SharedPreferenceHelper.getAccessToken(ctx).toString()

        // Order matters: setUpUI calls checkConnection on the presenter, and bindViews inside it
        // creates ticketAdapter, which setInterface on the next lines needs.
        setUpPresenter()
        setUpUI(view)
        setUpListener()

        ticketAdapter.setInterface(this)

        return view
    }

    override fun setUpPresenter() {
        // ViewModelProviders scopes the presenter to this fragment, so the same instance is
        // returned after recreation and initPresenter re-attaches the current view.
        ticketPresenter = ViewModelProviders.of(this).get(TicketPresenter::class.java)

        ticketPresenter.initPresenter(this)
    }

    override fun setUpUI(root: View) {
        bindViews(root)

        // Runs as soon as views exist, so the first screen state comes from this check rather than
        // from the XML defaults.
        ticketPresenter.checkConnection(ctx)

        this.swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                context!!,
                R.color.colorMainLayout
            )
        )
        this.swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun bindViews(root: View) {
        progress_horizontal = root.findViewById(R.id.progress_horizontal)

        layout_upcoming_ticket = root.findViewById(R.id.layout_upcoming_ticket)
        layoutNoTicket = root.findViewById(R.id.layoutNoTicket)

        imgvResponse = root.findViewById(R.id.imgvResponse)
        tvTitle = root.findViewById(R.id.tvTitle)
        tvMessage = root.findViewById(R.id.tvMessage)

        layout_no_connection = root.findViewById(R.id.layout_no_connection)
        layout_conn_try_again = root.findViewById(R.id.layout_conn_try_again)
        imgv_conn_try_again = root.findViewById(R.id.imgv_conn_try_again)
        rvTickets = root.findViewById(R.id.rvTickets)
        swipeRefreshLayout = root.findViewById(R.id.swipe)

        // initializing layout manager
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvTickets.layoutManager = layoutManager

        // initializing adapter
        ticketAdapter = TicketAdapter()
        rvTickets.adapter = ticketAdapter
    }

    override fun setUpListener() {
        // Retrying spins the icon one full turn over three seconds as feedback while the
        // connection is checked again.
        imgv_conn_try_again.setOnClickListener {
            imgv_conn_try_again.animate().rotationBy(360f).setDuration(3000).start()

            ticketPresenter.checkConnection(ctx)
        }
    }

    override fun showConnectionAvailableView() {
        layout_no_connection.visibility = View.GONE

        layout_upcoming_ticket.visibility = View.VISIBLE
        layoutNoTicket.visibility = View.GONE

        // Tickets are only requested on the connected path; noConnectionView leaves the list
        // untouched.
        ticketPresenter.loadTickets(token, this)
    }

    override fun noConnectionView() {
        layout_no_connection.visibility = View.VISIBLE

        layout_upcoming_ticket.visibility = View.GONE
        layoutNoTicket.visibility = View.GONE
    }

    override fun showProgressBar() {
        progress_horizontal.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progress_horizontal.visibility = View.GONE
    }

    override fun showSessionExpireDialog(message: String) {
        activity?.let { showLogoutAlert(it, "401 Alert", message, "Okay", "Cancel", it) }
    }

    override fun showUnAuthorizeUserView(message: String) {
        activity?.let {
            showDialogResponse(
                R.drawable.ic_alert, "Unauthorised Access", message,
                it
            )
        }
    }

    override fun showFailureDialogView(message: String) {
        activity?.let {
            showDialogResponse(
                R.drawable.ic_alert, "Unknown Error Occurred", message,
                it
            )
        }
    }

    /**
     * Shares the layoutNoTicket panel with showTicketListErrorView; only the texts and image
     * differ.
     */
    override fun showNoTicketView() {
        layout_upcoming_ticket.visibility = View.GONE
        layoutNoTicket.visibility = View.VISIBLE

        tvTitle.text = getString(R.string.str_no_tickets)
        tvMessage.text = getString(R.string.str_no_tickets_mesg)
        imgvResponse.setImageResource(R.drawable.ic_no_ticket)
    }

    override fun showTicketListErrorView(message: String) {
        layout_upcoming_ticket.visibility = View.GONE
        layoutNoTicket.visibility = View.VISIBLE

        tvTitle.text = getString(R.string.str_ticket_error_mesg)
        tvMessage.text = message

        imgvResponse.setImageResource(R.drawable.ic_unknown_error)
    }

    private fun showTicketListView(ticketList: List<TicketVO>) {
        // On the refresh path onRefresh has already cleared the adapter, so the new list does not
        // pile onto the old rows.
        ticketAdapter.appendNewData(ticketList.toMutableList())

        layout_upcoming_ticket.visibility = View.VISIBLE
        layoutNoTicket.visibility = View.GONE
    }

    /**
     * Filters twice: removeOldTickets drops tickets flagged by isOldTicket, then the loop drops
     * those whose end time compares below 1 against the current date; survivors are sorted by
     * start time.
     */
    override fun checkTicketDate(result: GetTicketsResponse) {
        val newList = removeOldTickets(result.result.content.toList())

        val newTicketList = arrayListOf<TicketVO>()

        newTicketList.addAll(newList)

        // drop tickets whose meal has already ended
        val ticketListIterator = newTicketList.iterator()
        while (ticketListIterator.hasNext()) {
            val ticket = ticketListIterator.next()

            // A null from getBookingDate leaves comparison null, and the !! below then throws, as
            // does a null current date.
            val comparison = ticket.bookDate.getBookingDate(ticket.meal.endTime)?.let {
                it.compareDate(getCurrentDate()!!)
            }

            // Only a comparison of 1 or more keeps the ticket; for example 0 or -1 removes it
            // through the iterator, which avoids a concurrent modification error.
            if (comparison!! < 1) ticketListIterator.remove()
        }

        // sortedWith returns a new ascending list, so newTicketList keeps its order and is only
        // used for the emptiness check.
        val sortedTickets = newTicketList.sortedWith(compareBy { it.bookDate.getCompareValue(it.meal.startTime) })

        if (newTicketList.isNotEmpty()) {
            showTicketListView(sortedTickets)
        } else {
            showNoTicketView()
        }
    }

    /**
     * Lets the presenter stop the spinner that the swipe gesture started.
     */
    override fun setSwipeRefresh(refresh: Boolean) {
        swipeRefreshLayout.isRefreshing = refresh
    }

    override fun showResponseDialog(img: Int, title: String, message: String) {
        activity?.let { showDialogResponseForTickets(img, title, message, it, this) }
    }

    /**
     * Removes just the row at the position captured when the cancel dialog was opened.
     */
    override fun deleteTickets(position: Int) {
        ticketAdapter.delete(position)
    }

    /**
     * Takes the bar as a parameter so a caller can toggle a progress bar other than
     * progress_horizontal.
     */
    override fun showProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.GONE
    }

    private fun removeOldTickets(tickets: List<TicketVO>): java.util.ArrayList<TicketVO> {
        val newList = arrayListOf<TicketVO>()

        for (ticket in tickets) {
            // With string values, + joins the book date and the meal end time into one value that
            // isOldTicket checks.
            val bookingDate = ticket.bookDate + ticket.meal.endTime
            val isOld = bookingDate.isOldTicket()

            if (!isOld) newList.add(ticket)
        }

        return newList
    }

    /**
     * Skips the connection check and reloads directly with the stored token.
     */
    override fun onRefresh() {
        ticketAdapter.clear()

        ticketPresenter.loadTickets(token, this)
    }

    override fun cancelTicketClick(data: TicketVO, adapterPosition: Int) {
        showTicketCancelDialog(data, adapterPosition, ticketPresenter, this)
    }

    /**
     * The position is not passed on, because a change updates the ticket rather than removing a
     * row.
     */
    override fun addTicketsClick(data: TicketVO, adapterPosition: Int) {
        showTicketChangeDialog(data, ticketPresenter, activity, this)
    }

    /**
     * Header and normal rows lead to the same dialogs, so both need the same behaviour.
     */
    override fun cancelHeaderTicketClick(data: TicketVO, adapterPosition: Int) {
        showTicketCancelDialog(data, adapterPosition, ticketPresenter, this)
    }

    override fun addHeaderTicketClick(data: TicketVO, adapterPosition: Int) {
        showTicketChangeDialog(data, ticketPresenter, activity, this)
    }

}
