/*
 * Loads the current user's balance data for the balance screen and picks its connectivity state.
 * getAllUsers first shows the progress bar. It then calls the shared model's getViewBalance with
 * three error callbacks: session expiry, unauthorized and failure. Each callback hides the
 * progress bar before showing its dialog. A successful response arrives through the returned
 * LiveData, which is observed for owner's lifecycle.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jalronix.mykitchen.mvp.view.ViewBalanceView
import com.jalronix.mykitchen.network.response.ViewBalanceResponse
import com.jalronix.mykitchen.util.isConnectionAvailable

class ViewBalancePresenter : BasePresenter<ViewBalanceView>() {

    fun getAllUsers(token: String, owner: LifecycleOwner) {

        mView.apply {
            setSwipeRefresh(false)
            showProgressBar()
        }

        mModel.getViewBalance(token,
            {
                mView.apply {
                    hideProgressBar()
                    showSessionExpireDialog(it)
                }
            },
            {
                mView.apply {
                    hideProgressBar()
                    showUnAuthorizationDialog(it)
                }
            },
            {
                mView.apply {
                    hideProgressBar()
                    showFailureDialog(it)
                }
            }
        ).observe(owner, Observer<ViewBalanceResponse> { response ->
            mView.hideProgressBar()
            // An errorCode other than 0 only hides the progress bar and shows nothing else.
            if (response.errorCode == 0) {
                // An empty result list shows the response message in the no-data view instead of
                // the list.
                if (response.result.size != 0) {
                    mView.showDataListView(response)
                } else
                    mView.showNoDataView(response.message)
            }
        })
    }

    fun checkConnection(context: Context) {
        if (!isConnectionAvailable(context)) {
            mView.noConnectionView()
        } else {
            mView.showConnectionAvailableView()
        }
    }

    fun onRefresh(context: Context) {
        if (!isConnectionAvailable(context)) {
            mView.noConnectionView()
            // An offline refresh stops the swipe spinner here, while an online refresh leaves it
            // to the view.
            mView.setSwipeRefresh(false)
        } else {
            mView.showConnectionAvailableView()
            mView.showOnRefreshView()
        }
    }
}
