/*
 * Callbacks for the ticket check screen: loading, connectivity, valid or invalid scan results,
 * error toasts, opening the scanner and logout.
 */
package com.jalronix.mykitchen.mvp.view

interface CheckView: BaseView{
    fun showProgressBar()
    fun hideProgressBar()
    fun noConnectionView()
    fun showConnectionAvailableView()
    fun showInvalidResult(message: String?)
    fun showValidResult()
    fun hideScanResult()
    fun showFailureToastView(message:String)
    fun showAuthorizationToastView(message:String)
    fun openTicketScanView()
    fun logout()
}
