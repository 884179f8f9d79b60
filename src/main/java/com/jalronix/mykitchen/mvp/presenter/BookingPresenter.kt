/*
 * Drives the meal booking screen: it shows the saved kitchen, checks connectivity, loads meals,
 * books a meal and fetches or sets the default kitchen. Each network method calls a
 * MyKitchenDataModel method that takes three error callbacks and returns LiveData, observed with
 * the given LifecycleOwner. Both the callbacks and the observers send results to the BookingView,
 * usually after hiding a progress indicator. Every method reads mView or mModel, so initPresenter
 * must have run first.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context
import android.util.Log
import android.widget.ProgressBar

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.view.BookingView
import com.jalronix.mykitchen.network.request.BookMealRequest
import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest
import com.jalronix.mykitchen.network.response.BookMealResponse
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetMealResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.isConnectionAvailable
import com.jalronix.mykitchen.util.showDialogResponse

class BookingPresenter: BasePresenter<BookingView>() {
    /**
     * Shows the stored kitchen name only when a kitchen was chosen and getKitchen returns
     * non-null; the initial date is set either way.
     */
    fun onUIReady(context: Context) {
        if (SharedPreferenceHelper.isKitchenChooseOrNot(context)) {
            SharedPreferenceHelper.getKitchen(context)?.let { mView.showKitchenName(it) }
        }
        //ui init
        mView.setInitialDate()
    }

    fun checkConnection(context: Context) {
        if (!isConnectionAvailable(
                context
            )
        ) {
            mView.noConnectionView()
        }
        else {
            mView.showConnectionAvailableView()
        }
    }

    /**
     * The progress bar shown here is hidden again by each error callback and by the observer.
     */
    fun getMeal(token: String, kitchenId: Int, offset: Int, limit: Int, owner: LifecycleOwner) {
        mView.showProgressBar()
        mModel.getMeals(token, kitchenId, offset, limit,
            {mView.hideProgressBar(); mView.showSessionExpireDialog()},
            {mView.hideProgressBar(); mView.showUnAuthorizeUserView(it)},
            {mView.hideProgressBar(); mView.showBookingFailure(it)}
        ).observe(owner, object : Observer<GetMealResponse?> {
            override fun onChanged(response: GetMealResponse?) {
                mView.hideProgressBar()
                // Only errorCode 0 touches the list; a null response or another code leaves it
                // unchanged with just the progress bar hidden, and empty content hides the list.
                if (response?.errorCode == 0) {
                    if (response.result.content.size != 0) {
                        mView.setKitchenMeal(response)
                        mView.showMealBookingList()
                    }
                    else {
                        mView.hideMealBookingList()
                    }
                }
            }
        })
    }

    fun bookMeal(
        token: String,
        bookMealRequest: BookMealRequest,
        owner: LifecycleOwner,
        activity: FragmentActivity?,
        progressBar: ProgressBar
    ) {
        // The first two callbacks log the user out using the activity's application context, and
        // the third shows a Booking Fail dialog; these callbacks and the success dialog need a
        // non-null activity.
        mModel.bookMeal(token, bookMealRequest,
            {mView.hideDialogProgress(progressBar); SharedPreferenceHelper.logout(activity!!.applicationContext, activity)},
            {mView.hideDialogProgress(progressBar); SharedPreferenceHelper.logout(activity!!.applicationContext, activity)},
            {mView.hideDialogProgress(progressBar); showDialogResponse(R.drawable.ic_sad, "Booking Fail", it, activity!!)}
        ).observe(owner, object : Observer<BookMealResponse?>{
            override fun onChanged(response: BookMealResponse?) {
                mView.hideDialogProgress(progressBar)
                if(response?.errorCode == 0) {
                    val message = "Your ticket code is ${response.result.randomCode}"
                    showDialogResponse(R.drawable.ic_smile, "Booking Success!", message, activity!!)
                }
                else {
                    val message = response?.message
                    // On this branch a null activity means no dialog, and the message is null when
                    // the response itself is null.
                    if(activity != null) {
                        showDialogResponse(R.drawable.ic_sad, "Booking Fail", message, activity)
                    }
                }
            }
        })
    }

    fun getKitchenFromAPI(token: String, owner: LifecycleOwner) {
        // getKitchens takes failure first, then session expiry, then unauthorized.
        mModel.getKitchens(token,
            {mView.showFailureDialogView(it)},
            {mView.showSessionExpireDialog()},
            {mView.showUnAuthorizeUserView(it)}
        ).observe(owner, object : Observer<GetKitchenResponse?>{
            override fun onChanged(response: GetKitchenResponse?) {
                // Only errorCode 0 opens the kitchen selection dialog; other codes and null
                // responses show nothing, and no progress bar is involved.
                if(response?.errorCode == 0){
                    mView.showSelectKitchenDialog(response)
                }
            }
        })
    }

    fun chooseDefaultKitchen(token: String, request: ChooseDefaultKitchenRequest, owner: LifecycleOwner) {
        // Each error callback hides the progress bar before reporting, while a returned response
        // is only written to the debug log.
        mModel.chooseDefaultKitchen(token, request,
            {mView.hideProgressBar(); mView.showSessionExpireDialog()},
            {mView.hideProgressBar(); mView.showUnAuthorizeUserView(it)},
            {mView.hideProgressBar(); mView.showFailureDialogView(it)}
        ).observe(owner, Observer {
            Log.d("THN", "...${it}....")
        })
    }


}
