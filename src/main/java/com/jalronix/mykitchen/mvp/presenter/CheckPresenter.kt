/*
 * Drives ticket checking: it resets the scan screen, reports connectivity and sends a meal code to
 * be scanned, showing through CheckView whether the ticket is valid.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalronix.mykitchen.mvp.view.CheckView
import com.jalronix.mykitchen.network.response.ScanTicketResponse
import com.jalronix.mykitchen.util.isConnectionAvailable

class CheckPresenter: BasePresenter<CheckView>() {

    /**
     * Starts with no progress bar and no scan result visible.
     */
    fun onUIReady() {
        mView.hideProgressBar()
        mView.hideScanResult()
    }

    fun checkConnection(context: Context) {
        if(!isConnectionAvailable(context)) {
            mView.noConnectionView()
        }
        else {
            mView.showConnectionAvailableView()
        }
    }

    fun scanTicket(
        token: String,
        mealCode: String,
        owner: LifecycleOwner
    ) {
        // The first error callback logs out, the second shows an authorization toast and the third
        // a failure toast.
        mModel.scanTicket(token, mealCode,
            {mView.logout()},
            {mView.showAuthorizationToastView(it)},
            {mView.showFailureToastView(it)}
        ).observe(owner, object : Observer<ScanTicketResponse?> {
            override fun onChanged(response: ScanTicketResponse?) {
                // Any response other than errorCode 0, including null, shows the invalid result,
                // with a null message for a null response.
                if (response?.errorCode == 0) {
                    mView.showValidResult()
                }
                else {
                    mView.showInvalidResult(response?.message)
                }
            }
        })
    }
}
