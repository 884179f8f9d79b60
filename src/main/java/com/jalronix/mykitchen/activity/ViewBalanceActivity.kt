/*
 * Loads a balance list through the presenter and shows it sorted by main balance, with a search
 * box that filters the rows and swipe-to-refresh. onCreate reads the access token, creates the
 * presenter, wires the views and then requests the data. The presenter answers through the
 * ViewBalanceView callbacks, which switch between the list, the empty-state layout and the
 * no-connection layout. The adapter is rebuilt on each successful response and is shared with the
 * search watcher and the refresh handler.
 */
package com.jalronix.mykitchen.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.adapter.ViewBalanceAdapter
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.mvp.presenter.ViewBalancePresenter
import com.jalronix.mykitchen.mvp.view.ActivityView
import com.jalronix.mykitchen.mvp.view.ViewBalanceView
import com.jalronix.mykitchen.network.response.ViewBalanceResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.showDialogResponse
import com.jalronix.mykitchen.util.showLogoutAlert

import kotlinx.android.synthetic.main.activity_view_balance.*

class ViewBalanceActivity : BaseActivity(), ActivityView, ViewBalanceView, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var viewBalancePresenter: ViewBalancePresenter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: ViewBalanceAdapter
    // Read once in onCreate and reused for every load, including refreshes.
    private lateinit var token: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_balance)
        token = SharedPreferenceHelper.getAccessToken(this).toString()
        // The presenter must exist before setUpUI, which calls checkConnection on it. The first
        // data request comes last, after every view is wired.
        setUpPresenter()
        setUpUI()
        setUpListener()
        viewBalancePresenter.getAllUsers(token,this)
    }

    override fun setUpPresenter() {
        // The presenter is kept by the activity's ViewModel store, and initPresenter attaches this
        // activity as its view on each onCreate.
        viewBalancePresenter = ViewModelProviders.of(this).get(ViewBalancePresenter::class.java)
        viewBalancePresenter.initPresenter(this)
    }

    override fun setUpUI() {
        viewBalancePresenter.checkConnection(this)
        swipe.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorMainLayout))
        swipe.setOnRefreshListener(this)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_view_balance.layoutManager = linearLayoutManager

        et_search_keyword.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The adapter is assigned only in showDataListView, which is also the only place
                // that makes the search layout visible.
                adapter.filter.filter(p0.toString())
            }

        })
    }

    override fun setUpListener() {

        imgb_clear_all.setOnClickListener {
            // Emptying the field fires onTextChanged with an empty string, so the filter runs
            // again on no keyword.
            et_search_keyword.setText("")
            et_search_keyword.text.clear()
        }

        imgv_back.setOnClickListener {
            finish()
        }

        layout_conn_try_again.setOnClickListener {
            // Spins the retry icon once over 3000 ms as feedback while the connection is checked
            // again.
            imgv_conn_try_again.animate()
                .rotationBy(360F)
                .setDuration(3000)
                .start()
            viewBalancePresenter.checkConnection(this)
        }
    }

    override fun showConnectionAvailableView() {
        // Only the no-connection layout changes here; the list and search views keep their last
        // state.
        layout_no_connection.visibility = View.GONE
    }

    override fun noConnectionView() {
        // Hides the list, search and empty-state views so that only the retry layout remains on
        // screen.
        layout_no_connection.visibility = View.VISIBLE
        rv_view_balance.visibility = View.GONE
        layout_search.visibility = View.GONE
        layoutNoStatistics.visibility = View.GONE
    }

    override fun setSwipeRefresh(refresh: Boolean) {
        swipe.isRefreshing = refresh
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showSessionExpireDialog(message: String) {
        showLogoutAlert(this, "401 Alert", message,
            "Okay", "Cancel", this)
    }

    override fun showUnAuthorizationDialog(message: String) {
        showDialogResponse(R.drawable.ic_alert, "403 Alert",
            message, this)
    }

    override fun showFailureDialog(message: String) {
        showDialogResponse(R.drawable.ic_alert, "Load Balance Fail",
            message, this)
    }

    override fun showDataListView(response: ViewBalanceResponse) {
        rv_view_balance.visibility = View.VISIBLE
        layoutNoStatistics.visibility = View.GONE
        layout_search.visibility = View.VISIBLE

        val itemList = ArrayList<ViewBalanceVO>()
        // Both result and content must be non-null here, because !! throws otherwise.
        itemList.addAll(response.result!!.content!!)

        // Sorts numerically, lowest first: balances 100, -3 and 12.5 become -3, 12.5 and 100.
        val sortedData = itemList.sortedBy { it.mainBalance.toDouble() }.toMutableList()

        // A fresh adapter per response means the search filter and refresh clearing always act on
        // the latest list.
        adapter = ViewBalanceAdapter(sortedData)
        adapter.setNewData(sortedData)
        rv_view_balance.adapter = adapter
    }

    override fun showNoDataView(message: String) {
        rv_view_balance.visibility = View.GONE
        layout_search.visibility = View.GONE
        layoutNoStatistics.visibility = View.VISIBLE

        tvStatusTitle.text = getString(R.string.str_no_record)
        tvStatusBody.text = "Balance list cannot be loaded due to: $message"
        ivStatus.setImageResource(R.drawable.ic_statistics)
    }

    override fun showOnRefreshView() {
        // Only an earlier load has built an adapter to clear. The rows stay empty until the new
        // response arrives.
        if (::adapter.isInitialized) adapter.clear()
        viewBalancePresenter.getAllUsers(token,this)
    }

    companion object {
        /**
         * Builds an explicit intent that callers use to open this screen.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ViewBalanceActivity::class.java)
        }
    }

    override fun onRefresh() {
        // The swipe gesture is handed to the presenter rather than reloading here.
        viewBalancePresenter.onRefresh(this)
    }

}
