/*
 * Drives the booking statistics screen: it checks connectivity, sets up the date range and loads
 * statistics between two dates. The result reaches BookingStatisticView through three error
 * callbacks or a LiveData observer bound to the given owner.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalronix.mykitchen.mvp.view.BookingStatisticView
import com.jalronix.mykitchen.network.response.GetBookingStatisticsResponse
import com.jalronix.mykitchen.util.isConnectionAvailable

class BookingStatisticPresenter: BasePresenter<BookingStatisticView>() {

    fun checkConnection(context: Context) {
        if (!isConnectionAvailable(context)) {
            mView.noConnectionView()
        } else {
            mView.showConnectionAvailableView()
        }
    }

    fun onUIReady() {
        //ui init
        mView.initializeDate()
    }

    /**
     * Turns off swipe refresh and shows the progress bar before the request; each callback and the
     * observer hide the bar again.
     */
    fun getBookingStatistics(token: String, fromDate: String, toDate: String, owner: LifecycleOwner) {
        mView.showProgressBar()
        mView.setSwipeRefresh(false)
        mModel.getBookingStatistics(token, fromDate, toDate, null, null,
            {mView.hideProgressBar(); mView.showSessionExpireDialog()},
            {mView.hideProgressBar(); mView.showUnAuthorizeUserView(it)},
            {mView.hideProgressBar(); mView.showFailureDialogView(it)}
        ).observe(owner, object : Observer<GetBookingStatisticsResponse?> {
            override fun onChanged(response: GetBookingStatisticsResponse?) {
                mView.hideProgressBar()
                // Only errorCode 0 changes the view: non-empty content shows the data view and
                // passes the whole result to setupData, while empty content shows the no-data
                // view.
                if(response?.errorCode == 0) {
                    if (response.result.content.size != 0) {
                        mView.showDataView()
                        mView.setupData(response.result)
                    }
                    else {
                        mView.showNoDataView()
                    }
                }
            }
        })
    }
}
