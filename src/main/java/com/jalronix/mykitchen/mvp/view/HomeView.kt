/*
 * Callbacks for the home screen. They cover screen and dialog progress, connectivity, the user
 * list and user info, kitchen selection and kitchen data from preferences, and refill balance
 * setup and its result dialog. They also cover navigation to the balance screen, animation, logout
 * and error dialogs.
 */
package com.jalronix.mykitchen.mvp.view

import android.view.View
import android.widget.ProgressBar
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetUserInfoResponse
import com.jalronix.mykitchen.network.response.GetUserResponse
import com.jalronix.mykitchen.network.response.RefillBalanceNewResponse

interface HomeView : BaseView {
    fun showProgressBar()
    fun hideProgressBar()
    /**
     * Dialog variants take the dialog's own ProgressBar instead of the screen-level one.
     */
    fun showProgressBarDialog(progressBar:ProgressBar)
    fun hideProgressBarDialog(progressBar:ProgressBar)
    fun showNoConnectionView()
    fun showConnectionView()
    fun navigateViewBalanceActivity()
    fun showAnimation(view: View)
    fun setAllUsers(result: List<ViewBalanceVO>)
    fun clearAndSetDefaultView()
    fun showUserInfo(userResponse:GetUserResponse)
    fun setUserInfo(userResponse: GetUserInfoResponse)
    fun showSelectKitchenDialog(kitchenResponse:GetKitchenResponse)
    fun setRefillBalanceUserInfo(data:RefillBalanceNewResponse)
    /**
     * Unlike the BookingView version, the session-expiry dialog here takes a message.
     */
    fun showSessionExpireDialog(message:String)
    fun showFailureDialogView(message:String)
    fun showUnAuthorizeUserView(message: String)
    fun showVisibilityForUser()
    fun setupRefillBalance()
    fun showKitchenDataFromPreference()
    fun showResponseDialogForRefillBalance(imgResource:Int,title:String,message:String)
    fun showLogoutDialog()
}
