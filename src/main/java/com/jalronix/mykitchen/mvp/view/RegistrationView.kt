/*
 * Callbacks for registration. They cover loading, success or failure messages, session expiry, and
 * per-field validation errors for phone number (empty, format, length), employee name and
 * department, with methods to clear the empty-field errors.
 */
package com.jalronix.mykitchen.mvp.view

interface RegistrationView:BaseView {
    fun showLoadingView()
    fun hideLoadingView()
    fun showLoginSuccessfulMessage()
    fun showLoginFailMessage(message:String)
    fun showSessionExpireView(message:String)
    fun showPhoneNumberEmptyView()
    fun showPhoneNoValidateView()
    fun showPhoneNoLengthValidateView()
    fun showEmployeeNameEmptyView()
    fun removeEmployeeEmptyError()
    fun removePhoneNumberEmptyError()
    fun removeDepartmentEmptyError()
    fun showDepartmentValidateView()
    fun showNoConnectionSnackBar()
}
