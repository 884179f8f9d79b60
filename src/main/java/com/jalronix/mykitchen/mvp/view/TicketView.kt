/*
 * Callbacks for the ticket list screen. They cover screen and caller-supplied progress, swipe
 * refresh, connectivity, an empty or failed list, handing fetched tickets to the view, removing a
 * ticket by position, and result and error dialogs.
 */
package com.jalronix.mykitchen.mvp.view

import android.widget.ProgressBar
import com.jalronix.mykitchen.network.response.GetTicketsResponse

interface TicketView : BaseView{
    fun showProgressBar()
    fun hideProgressBar()
    /**
     * Takes a caller-supplied ProgressBar, separate from the screen bar shown by showProgressBar.
     */
    fun showProgress(progressBar:ProgressBar)
    fun hideProgress(progressBar: ProgressBar)
    fun setSwipeRefresh(refresh:Boolean)
    fun noConnectionView()
    fun showConnectionAvailableView()
    fun showResponseDialog(img:Int,title:String,message:String)
    fun showSessionExpireDialog(message:String)
    fun showFailureDialogView(message:String)
    fun showNoTicketView()
    fun showTicketListErrorView(message: String)
    fun showUnAuthorizeUserView(message: String)
    fun checkTicketDate(result:GetTicketsResponse)
    fun deleteTickets(position:Int)
}
