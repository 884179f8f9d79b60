/*
 * Callbacks that ViewBalancePresenter drives. They cover progress and swipe-refresh state, the
 * balance list or a no-data message, refresh, connectivity, and failure, session-expiry and
 * unauthorized dialogs, each error dialog carrying a message.
 */
package com.jalronix.mykitchen.mvp.view

import com.jalronix.mykitchen.network.response.ViewBalanceResponse

interface ViewBalanceView : BaseView {
    fun showProgressBar()
    fun hideProgressBar()
    fun setSwipeRefresh(refresh:Boolean)
    fun showDataListView(response:ViewBalanceResponse)
    fun showOnRefreshView()
    fun noConnectionView()
    fun showConnectionAvailableView()
    fun showNoDataView(message: String)
    fun showFailureDialog(message: String)
    fun showSessionExpireDialog(message: String)
    fun showUnAuthorizationDialog(message: String)
}
