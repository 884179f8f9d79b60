/*
 * Callbacks a presenter uses to drive the booking statistics screen. They cover loading and
 * swipe-refresh state, connectivity, empty or filled data, and session, failure and authorization
 * errors.
 */
package com.jalronix.mykitchen.mvp.view

import com.jalronix.mykitchen.network.response.ListBookingStatistics

interface BookingStatisticView : BaseView {

    fun setSwipeRefresh(refresh:Boolean)

    fun showNoDataView()

    fun showDataView()

    fun noConnectionView()

    fun showConnectionAvailableView()

    fun initializeDate()

    fun showProgressBar()

    fun hideProgressBar()

    fun showSessionExpireDialog()

    fun showFailureDialogView(message:String)

    fun showUnAuthorizeUserView(message: String)

    fun setupData(bookingStatistic: ListBookingStatistics)

}
