/*
 * Backs the ticket list screen: it reports connectivity, loads tickets into the view, and cancels
 * or changes a single ticket. Loading uses the view's own progress bar and disables swipe refresh,
 * while cancel and change are given a caller-owned ProgressBar, and change also the dialog that
 * started it, which their outcomes hide or dismiss. Each model call uses the token passed by the
 * caller and returns an observable tied to the passed lifecycle owner.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.ProgressBar

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.view.TicketView
import com.jalronix.mykitchen.network.request.AddSeatsToTicketRequest
import com.jalronix.mykitchen.network.response.BasicResponse
import com.jalronix.mykitchen.network.response.GetTicketsResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.isConnectionAvailable

class TicketPresenter : BasePresenter<TicketView>() {
    /**
     * Shows one of two views, so the screen gets a state for both outcomes.
     */
    fun checkConnection(context: Context) {
        if (!context.isConnectionAvailable()) {
            mView.noConnectionView()
        } else {
            mView.showConnectionAvailableView()
        }
    }

    fun loadTickets(token: String,owner:LifecycleOwner) {
        mView.showProgressBar()
        mView.setSwipeRefresh(false)
        // All arguments apart from the token are fixed here, so every load issues the same request
        // for a given token.
        mModel.getTickets(token, null, null, 0, null,null,0, 100,{
            mView.hideProgressBar()
            mView.showSessionExpireDialog(it)
        },{
            mView.hideProgressBar()
            mView.showUnAuthorizeUserView(it)
        },{
            mView.hideProgressBar()
            mView.showFailureDialogView(it)
        }).observe(owner,Observer<GetTicketsResponse>{ response->
            mView.hideProgressBar()
            if (response.errorCode == 0) {
                // A successful response with empty content shows the no-ticket view; otherwise the
                // whole response goes to checkTicketDate.
                if (response.result.content.isNotEmpty()) {
                    mView.checkTicketDate(response)
                } else {
                    mView.showNoTicketView()
                }
            } else {
                mView.showTicketListErrorView(response.message)
            }
        })
    }

    /**
     * position is the list index the view removes, and only after a success code; the failure
     * callback and any error code leave the list unchanged.
     */
    fun cancelTickets(token:String, code:String, owner:LifecycleOwner, position : Int,progressBar: ProgressBar) {
        mModel.cancelTicket(token, code,{
            mView.hideProgress(progressBar)
            mView.showResponseDialog(R.drawable.ic_sad,"Fail",it)
        }).observe(owner, Observer<BasicResponse> {
            mView.hideProgress(progressBar)
            // A null emission is treated as a failure with a fixed message.
            if (it != null) {
                if (it.errorCode == 0) {
                    mView.deleteTickets(position)
                    mView.showResponseDialog(R.drawable.ic_smile,"Success","Your booking cancellation is successful!")
                } else {
                    mView.showResponseDialog(R.drawable.ic_sad,"Fail",it.message)
                }
            } else {
                mView.showResponseDialog(R.drawable.ic_sad,"Fail", "Failure to cancellation")
            }
        })
    }

    /**
     * Unlike the other calls, the first callback logs the user out through SharedPreferenceHelper
     * with the given context and activity instead of showing a dialog.
     */
    fun changeTickets(context: Context,token:String, code:String, request: AddSeatsToTicketRequest, owner:LifecycleOwner,activity:FragmentActivity,outerDialog:AlertDialog,progressBar: ProgressBar) {
        mModel.addSeatsToTicket(token, code, request,{
            mView.hideProgress(progressBar)
            SharedPreferenceHelper.logout(context, activity)
        },{
            mView.hideProgress(progressBar)
            outerDialog.dismiss()
            mView.showResponseDialog(R.drawable.ic_sad,"Booking Changes Fail","You don't have permission")
        },{
            mView.hideProgress(progressBar)
            outerDialog.dismiss()
            mView.showResponseDialog(R.drawable.ic_sad,"Booking Changes Fail",it)
        }).observe(owner, Observer<BasicResponse> {
            mView.hideProgress(progressBar)
            // The outer dialog is dismissed on success and on the second and third callbacks,
            // before the result dialog appears, but not on the logout path.
            outerDialog.dismiss()
            Log.d("THN", "Tickets...." + it)
            if (it.errorCode == 0) {
                mView.showResponseDialog(R.drawable.ic_smile,"Success","Your booking changes is successful!")
            } else {
                mView.showResponseDialog(R.drawable.ic_sad,"Booking Changes Fail", it.message)
            }
        })
    }
}
