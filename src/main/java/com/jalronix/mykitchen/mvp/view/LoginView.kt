/*
 * Callbacks for phone-number login. They cover loading, keyboard focus, an invalid number,
 * switching between phone-number and OTP entry, the OTP-sent notice, navigation to the main
 * activity and error dialogs.
 */
package com.jalronix.mykitchen.mvp.view

interface LoginView:BaseView {
    fun showLoadingView()
    fun hideLoadingView()
    fun focusAndShowKeyboard()
    fun showInvalidPhNoView(message:String)
    fun navigateToMainActivity()
    fun showOTPCodeView()
    fun showOTPSentToastView(message:String)
    fun showNoConnectionSnackBar()
    fun showFailureDialogView(message:String)
    fun showUnAuthorizeUserView(message: String)
    fun showLoginFailDialog(message: String)
    fun showSessionExpireDialog(message: String)
    fun showPhoneNoView()
}
