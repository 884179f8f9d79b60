/*
 * Callbacks for the meal booking screen. They cover screen progress, connectivity, kitchen
 * selection and name, the meal list and its visibility, and error dialogs for expired sessions,
 * failures, unauthorized users and failed bookings.
 */
package com.jalronix.mykitchen.mvp.view

import android.widget.ProgressBar
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetMealResponse

interface BookingView : BaseView {
    fun showProgressBar()
    fun hideProgressBar()
    fun noConnectionView()
    fun showConnectionAvailableView()
    fun showKitchenName(kitchenName: String)
    fun showMealBookingList()
    fun hideMealBookingList()
    fun setInitialDate()
    fun showSelectKitchenDialog(kitchenResponse: GetKitchenResponse)
    fun showSessionExpireDialog()
    fun showFailureDialogView(message: String)
    fun showUnAuthorizeUserView(message: String)
    fun showBookingFailure(message: String)
    fun setKitchenMeal(mealResponse: GetMealResponse)
    /**
     * Takes the dialog's own ProgressBar, so progress inside a dialog is separate from the screen
     * bar.
     */
    fun showDialogProgress(progressBar: ProgressBar)
    fun hideDialogProgress(progressBar: ProgressBar)
}
