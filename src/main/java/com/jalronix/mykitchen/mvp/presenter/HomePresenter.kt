/*
 * Drives the home screen by turning connectivity, stored user roles and kitchen preferences, and
 * model responses into calls on the view. Each request method hands the model a token and three
 * error lambdas, then observes the returned result with the supplied lifecycle owner. Wherever
 * errorCode is checked, 0 counts as success. Click handlers first play an animation on the tapped
 * view, then open a dialog, navigate, or start a request. onSelectKitchen reaches the network only
 * through getKitchenFromAPI.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.LifecycleOwner

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.view.HomeView
import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest
import com.jalronix.mykitchen.network.request.RefillBalanceNewRequest
import com.jalronix.mykitchen.util.KITCHEN_MASTER
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.getUserRoles
import com.jalronix.mykitchen.util.isConnectionAvailable

class HomePresenter : BasePresenter<HomeView>() {

    /**
     * Shows exactly one of the two connection views, chosen from the context's current
     * connectivity.
     */
    fun checkConnection(context: Context) {
        if (!context.isConnectionAvailable()) {
            mView.showNoConnectionView()
        } else {
            mView.showConnectionView()
        }
    }

    fun onUIReady(context: Context) {
        val roles = context.getUserRoles()
        // Null roles leave the view unchanged. A role list without KITCHEN_MASTER switches to the
        // user-only visibility, so master accounts keep the default layout.
        if (roles != null && !roles.contains(KITCHEN_MASTER)) {
            mView.showVisibilityForUser()
        }
    }

    fun onLoadUserData(token: String, owner: LifecycleOwner) {
        Log.d("THN", "Token...${token}")
        // The progress bar shown here is hidden on every path: each error lambda and the observer
        // call hideProgressBar before showing their own result.
        mView.showProgressBar()
        mModel.getUserInfoNew(token, {
            mView.hideProgressBar()
            mView.showSessionExpireDialog(it)
        }, {
            mView.hideProgressBar()
            mView.showUnAuthorizeUserView(it)
        }, {
            mView.hideProgressBar()
            mView.showFailureDialogView(it)
        }).observe(owner, { response ->
            mView.hideProgressBar()
            if (response.errorCode == 0) {
                mView.setUserInfo(response)
            } else {
                // A delivered response with a nonzero errorCode resets the view instead of opening
                // an error dialog.
                mView.clearAndSetDefaultView()
            }
        })
    }

    /**
     * When fromCardClick is true, success always opens the selection dialog. When it is false, the
     * dialog opens only if no kitchen choice is stored. For example, a non-click load after a
     * kitchen was saved ends in showKitchenDataFromPreference with no dialog.
     */
    fun getKitchenFromAPI(
        fromCardClick: Boolean,
        token: String,
        owner: LifecycleOwner,
        context: Context
    ) {
        mView.showProgressBar()
        mModel.getKitchens(
            token,
            {
                mView.hideProgressBar()
                mView.showFailureDialogView(it)
            },
            {
                mView.hideProgressBar()
                mView.showSessionExpireDialog(it)
            },
            {
                mView.hideProgressBar()
                mView.showUnAuthorizeUserView(it)
            }
        ).observe(owner, { response ->
            mView.hideProgressBar()
            // On a nonzero errorCode the progress bar is hidden and nothing else is shown.
            if (response.errorCode == 0) {
                if (fromCardClick) {
                    mView.showSelectKitchenDialog(response)
                } else {
                    if (!SharedPreferenceHelper.isKitchenChooseOrNot(context)) {
                        mView.showSelectKitchenDialog(response)
                    } else mView.showKitchenDataFromPreference()
                }
            }
        })
    }

    fun onLogout(view: View) {
        mView.showAnimation(view)
        mView.showLogoutDialog()
    }

    fun onRefillBalance(view: View) {
        mView.showAnimation(view)
        mView.setupRefillBalance()
    }

    fun onSelectKitchen(
        fromCardClick: Boolean,
        token: String,
        owner: LifecycleOwner,
        context: Context,
        view: View
    ) {
        mView.showAnimation(view)
        getKitchenFromAPI(fromCardClick, token, owner, context)
    }

    fun onViewBalance(view: View) {
        mView.showAnimation(view)
        mView.navigateViewBalanceActivity()
    }

    fun getAllUsersForRefillBalance(token: String, owner: LifecycleOwner) {
        mModel.getViewBalance(
            token,
            { mView.showSessionExpireDialog(it) },
            { mView.showUnAuthorizeUserView(it) },
            { mView.showFailureDialogView(it) }).observe(owner, { response ->
            if (response.errorCode == 0) {
                // Only the content list inside result reaches the view. A nonzero errorCode
                // instead shows the response's own message in the failure dialog.
                mView.setAllUsers(response.result.content)
            } else {
                mView.showFailureDialogView(response.message)
            }
        })
    }

    fun refillBalance(
        token: String,
        request: RefillBalanceNewRequest,
        owner: LifecycleOwner,
        progressBar: ProgressBar,
        context: Context
    ) {
        // The kitchen id is read once, before the request is sent, so the success message follows
        // the kitchen stored at call time even if the preference changes while waiting.
        val kitchenId = SharedPreferenceHelper.getKitchenId(context)
        mModel.getRefillBalanceNew(
            token,
            request,
            {
                mView.hideProgressBarDialog(progressBar)
                mView.showSessionExpireDialog(it)
            },
            {
                mView.hideProgressBarDialog(progressBar)
                // This lambda and the next report through the refill dialog with the sad icon
                // rather than the generic failure views. Only the next one includes the text it
                // receives.
                mView.showResponseDialogForRefillBalance(
                    R.drawable.ic_sad,
                    context.getString(R.string.str_fail),
                    context.getString(R.string.str_booking_settlement_permission)
                )
            },
            {
                mView.hideProgressBarDialog(progressBar)
                mView.showResponseDialogForRefillBalance(
                    R.drawable.ic_sad,
                    context.getString(R.string.str_fail),
                    "Bill settlement is fail: ${it}"
                )
            }
        ).observe(owner, { response ->
            mView.hideProgressBarDialog(progressBar)
            if (response.errorCode == 0) {
                mView.setRefillBalanceUserInfo(response)
                // Only a stored kitchen id of exactly 1 reports response.result.balance. Any other
                // id, for example 3, reports response.result.hoBalance.
                if (kitchenId == 1) {
                    mView.showResponseDialogForRefillBalance(
                        R.drawable.ic_smile,
                        context.getString(R.string.str_success),
                        "Bill settlement is successful for: ${response.result}and balance is ${response.result.balance} MMK"
                    )
                } else {
                    mView.showResponseDialogForRefillBalance(
                        R.drawable.ic_smile,
                        context.getString(R.string.str_success),
                        "Bill settlement is successful for: ${response.result}and balance is ${response.result.hoBalance} MMK"
                    )
                }
            }
        })
    }

    /**
     * The error lambdas hide the shared progress bar. The observer passes each delivered response
     * straight to showUserInfo without checking errorCode.
     */
    fun chooseDefaultKitchen(
        token: String,
        request: ChooseDefaultKitchenRequest,
        owner: LifecycleOwner
    ) {
        mModel.chooseDefaultKitchen(token, request, {
            mView.hideProgressBar()
            mView.showSessionExpireDialog(it)
        }, {
            mView.hideProgressBar()
            mView.showUnAuthorizeUserView(it)
        }, {
            mView.hideProgressBar()
            mView.showFailureDialogView(it)
        })
            .observe(owner, { response ->
                mView.showUserInfo(response)
            })
    }
}
