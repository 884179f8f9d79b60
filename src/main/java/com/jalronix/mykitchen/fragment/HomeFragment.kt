/*
 * Home screen that acts as the view side of a presenter pair: it inflates the layout, binds its
 * views and passes card clicks to HomePresenter. The presenter answers by calling the override
 * methods here, which switch between the connection and no-connection layouts, fill the user and
 * balance fields, or open dialogs. Setup runs in order: presenter first, then views and the stored
 * token and phone number, then the connection check. A chosen kitchen goes from a fetched list
 * into a radio-button dialog, then into SharedPreferenceHelper, the header text and a
 * default-kitchen request.
 */
package com.jalronix.mykitchen.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.activity.ViewBalanceActivity
import com.jalronix.mykitchen.data.vo.KitchenVO
import com.jalronix.mykitchen.data.vo.ViewBalanceVO
import com.jalronix.mykitchen.mvp.presenter.HomePresenter
import com.jalronix.mykitchen.mvp.view.FragmentView
import com.jalronix.mykitchen.mvp.view.HomeView
import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetUserInfoResponse
import com.jalronix.mykitchen.network.response.GetUserResponse
import com.jalronix.mykitchen.network.response.RefillBalanceNewResponse
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.showDialogRefillBalance
import com.jalronix.mykitchen.util.showDialogResponse
import com.jalronix.mykitchen.util.showLogoutAlert

class HomeFragment : Fragment(), HomeView, FragmentView {

    /**
     * Created in setUpPresenter; every click handler and callback here relies on it, so it must be
     * set before setUpUI runs.
     */
    private lateinit var homePresenter: HomePresenter

    //UI Views
    private lateinit var progressBar: ProgressBar

    private lateinit var tvKitchenName: TextView
    private lateinit var tvNameOfRefillUser: TextView
    private lateinit var tvPhoneNumber: TextView
    private lateinit var tvDepartment: TextView
    private lateinit var tvBalance: TextView

    private lateinit var layoutRefillMoney: RelativeLayout
    private lateinit var layoutLogout: RelativeLayout
    private lateinit var layoutSelectKitchen: RelativeLayout
    private lateinit var layoutViewBalance: RelativeLayout
    private lateinit var layoutNoConnection: LinearLayout
    private lateinit var layoutConnTryAgain: LinearLayout
    private lateinit var layoutConnection : LinearLayout
    private lateinit var headerView: RelativeLayout

    private lateinit var cvRefillMoney: CardView
    private lateinit var cvLogout: CardView
    private lateinit var cvSelectKitchen: CardView
    private lateinit var cvViewBalance: CardView

    /**
     * Read once in setUpUI with !!, so a missing stored token or phone number throws
     * NullPointerException there, before any request is built.
     */
    private lateinit var token: String
    private lateinit var phoneNo: String
    private lateinit var mContext: Context
    /**
     * Holds only the users from the latest setAllUsers call, since that method clears it before
     * filling it.
     */
    private lateinit var allUsers: ArrayList<ViewBalanceVO>
    /**
     * Filled by showSelectKitchenDialog; position i labels radio button i and gives the id sent
     * when that button is chosen.
     */
    private lateinit var kitchenList: ArrayList<KitchenVO>
    private lateinit var imgvConnTryAgain : ImageView

    /**
     * The order matters: setUpUI calls homePresenter, and reading a lateinit property before it is
     * set throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        setUpPresenter()
        setUpUI(view)
        setUpListener()
        return view
    }

    override fun setUpPresenter() {
        // ViewModelProviders.of(this) ties the presenter to this fragment, so the same instance
        // comes back after a configuration change; initPresenter then attaches this fragment as
        // its view.
        homePresenter = ViewModelProviders.of(this).get(HomePresenter::class.java)
        homePresenter.initPresenter(this)
    }

    override fun setUpUI(root: View) {
        bindViews(root)
        // The application context outlives the fragment, so it is kept for preference reads and
        // toasts rather than the fragment's own context.
        mContext = context!!.applicationContext
        token = SharedPreferenceHelper.getAccessToken(mContext)!!
        phoneNo = SharedPreferenceHelper.getPhoneNo(mContext)!!

        allUsers = arrayListOf()
        kitchenList = arrayListOf()


        // Views, context and token are set just above, so any callback these calls trigger, such
        // as showConnectionView, finds them ready.
        homePresenter.checkConnection(mContext)
        homePresenter.onUIReady(mContext)

        // Shows the stored kitchen name at once, before any network reply arrives.
        tvKitchenName.text = SharedPreferenceHelper.getKitchen(mContext)
    }

    private fun bindViews(root: View) {
        progressBar = root.findViewById(R.id.progress_horizontal)
        tvNameOfRefillUser = root.findViewById(R.id.tvNameOfRefillUser)
        tvPhoneNumber = root.findViewById(R.id.tvNumber)
        tvDepartment = root.findViewById(R.id.tvDepartment)
        tvBalance = root.findViewById(R.id.tvBalance)
        tvKitchenName = root.findViewById(R.id.tvKitchenName)
        layoutRefillMoney = root.findViewById(R.id.layout_refill_money)
        layoutLogout = root.findViewById(R.id.layout_logout)
        layoutSelectKitchen = root.findViewById(R.id.layout_select_kitchen)
        layoutViewBalance = root.findViewById(R.id.layout_view_balance)
        layoutNoConnection = root.findViewById(R.id.layout_no_connection)
        layoutConnTryAgain = root.findViewById(R.id.layout_conn_try_again)
        layoutConnection = root.findViewById(R.id.layout_connection)
        headerView = root.findViewById(R.id.header_view)

        cvRefillMoney = root.findViewById(R.id.cvRefillMoney)
        cvLogout = root.findViewById(R.id.cvLogout)
        cvSelectKitchen = root.findViewById(R.id.cvSelectKitchen)
        cvViewBalance = root.findViewById(R.id.cvViewBalance)
        imgvConnTryAgain = root.findViewById(R.id.imgv_conn_try_again)
    }

    override fun setUpListener() {
        cvRefillMoney.setOnClickListener { view -> homePresenter.onRefillBalance(view) }
        cvLogout.setOnClickListener { view -> homePresenter.onLogout(view) }
        // The presenter is called only if a token is stored; with no token a tap does nothing.
        cvSelectKitchen.setOnClickListener { view ->
            SharedPreferenceHelper.getAccessToken(mContext)?.let { userToken ->
                homePresenter.onSelectKitchen(true, userToken, this, mContext, view)
            }
        }
        cvViewBalance.setOnClickListener { view -> homePresenter.onViewBalance(view) }
        // The retry icon turns a full 360 degrees over 3000 ms while the connection is checked
        // again.
        layoutConnTryAgain.setOnClickListener{
            imgvConnTryAgain.animate().rotationBy(360f).setDuration(3000).start()
            homePresenter.checkConnection(mContext)
        }
    }

    override fun showSelectKitchenDialog(kitchenResponse: GetKitchenResponse) {
        kitchenList.addAll(kitchenResponse.result.content)
        showKitchenDialog(kitchenList)
    }
    private fun showKitchenDialog(kitchenList: ArrayList<KitchenVO>) {
        val inflater = LayoutInflater.from(activity!!)
        val dialogView = inflater.inflate(R.layout.dialog_select_kitchen, null, false)
        val rgSelectKitchen: RadioGroup = dialogView.findViewById(R.id.rg_select_kitchen)
        val tvCancel: TextView = dialogView.findViewById(R.id.tv_cancel)
        val tvSelect: TextView = dialogView.findViewById(R.id.tv_select)

        val alertDialog = AlertDialog.Builder(dialogView.context)
        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()

        // The transparent ColorDrawable inset by 80 px on every side leaves a clear margin around
        // the custom layout instead of the default dialog background.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 80)
        dialog.window!!.setBackgroundDrawable(inset)

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The loop runs over the radio buttons in the layout, not over the list, and gives button
        // i the name at kitchenList[i].
        for (i in 0 until rgSelectKitchen.childCount) {
            val radioButton = rgSelectKitchen.getChildAt(i) as RadioButton
            radioButton.text = kitchenList[i].name
        }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvSelect.setOnClickListener{
            val radioId = rgSelectKitchen.checkedRadioButtonId
            // RadioGroup reports -1 when no button is checked, which leads to the "Nothing
            // selected" toast.
            if (radioId != -1) {
                val rb = dialogView.findViewById<RadioButton>(radioId)

                // The button at index i was labelled from kitchenList[i], so that kitchen's id is sent.
                val kitchenId = kitchenList[rgSelectKitchen.indexOfChild(rb)].id

                // The id and name are stored and shown before the server request, so the header
                // changes even if that request fails.
                SharedPreferenceHelper.setKitchen(mContext, kitchenId, rb.text.toString())
                tvKitchenName.text = rb.text.toString()
                // The id goes out as a string, so a kitchen with id 2 is sent as kitchenType "2".
                val chooseDefaultKitchenRequest = ChooseDefaultKitchenRequest(msisdn = phoneNo, kitchenType = kitchenId.toString())
                homePresenter.chooseDefaultKitchen(token, chooseDefaultKitchenRequest, this)
            } else {
                Toast.makeText(mContext, "Nothing selected", Toast.LENGTH_SHORT).show()
            }
            // Runs on both branches, so the dialog closes even when nothing was selected.
            dialog.dismiss()
        }
    }

    override fun showVisibilityForUser() {
        // Hides the refill and view-balance cards; nothing here shows them again.
        layoutRefillMoney.visibility = View.GONE
        layoutViewBalance.visibility = View.GONE
    }

    override fun showNoConnectionView() {
        layoutNoConnection.visibility = View.VISIBLE
        headerView.visibility = View.GONE
        layoutConnection.visibility = View.GONE
    }

    override fun showConnectionView() {
        layoutNoConnection.visibility = View.GONE
        headerView.visibility = View.VISIBLE
        layoutConnection.visibility = View.VISIBLE
        // With the connection back, user data and kitchens are loaded; getKitchenFromAPI gets
        // false here, whereas the Select Kitchen click passes true.
        SharedPreferenceHelper.getAccessToken(mContext)?.let { homePresenter.onLoadUserData(it, this@HomeFragment) }
        SharedPreferenceHelper.getAccessToken(mContext)?.let { token ->
            homePresenter.getKitchenFromAPI(false, token, this, mContext)
        }
    }

    override fun showAnimation(view: View) {
        // For a 200 by 100 px view the reveal starts at (100, 50) and grows to radius 200, which
        // is more than the roughly 112 px to the far corner, so the whole view ends up shown.
        val centerX = view.width / 2
        val centerY = view.height / 2
        val radius = maxOf(view.width, view.height)

        val anim = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0f, radius.toFloat())
        } else {
            null
        }
        anim!!.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = 1000L
        // The view is made visible before start so the growing circle can be seen.
        view.visibility = View.VISIBLE
        anim.start()
    }

    override fun showLogoutDialog() {
        showLogoutAlert(mContext, getString(R.string.str_confirm), "Are you sure you want to log out from app?", "Yes", "No", activity!!)
    }

    override fun setupRefillBalance() {
        homePresenter.getAllUsersForRefillBalance(token, this)
    }

    override fun navigateViewBalanceActivity() {
        startActivity(ViewBalanceActivity.newIntent(mContext))
    }

    override fun clearAndSetDefaultView() {
        // Puts the label strings back in all five fields, including the kitchen name.
        tvNameOfRefillUser.text = getString(R.string.str_label_name)
        tvDepartment.text = getString(R.string.str_label_department)
        tvBalance.text = getString(R.string.str_label_balance)
        tvPhoneNumber.text = getString(R.string.str_label_phone)
        tvKitchenName.text = getString(R.string.str_label_kitchen)
    }
    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }
    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }
    override fun showSessionExpireDialog(message: String) {
        showLogoutAlert(mContext, "401 Alert", message, "Okay", "Cancel", activity!!)
    }

    override fun showUnAuthorizeUserView(message: String) {
        showDialogResponse(R.drawable.ic_alert, "403 Alert", message, activity!!)
    }

    override fun showFailureDialogView(message: String) {
        showDialogResponse(R.drawable.ic_alert, "Failure", message, activity!!)
    }

    override fun setUserInfo(userResponse: GetUserInfoResponse) {
        // Fills the same four fields as showUserInfo but from GetUserInfoResponse; a balance of
        // 5000 reads "5000 MMK".
        tvNameOfRefillUser.text = userResponse.result.fullName
        tvDepartment.text = userResponse.result.department
        tvPhoneNumber.text = userResponse.result.phoneNumber
        tvBalance.text = String.format("%s MMK", userResponse.result.balance)
    }

    override fun showUserInfo(userResponse: GetUserResponse) {
        tvNameOfRefillUser.text = userResponse.result.fullName
        tvDepartment.text = userResponse.result.department
        tvPhoneNumber.text = userResponse.result.phoneNumber
        tvBalance.text = String.format("%s MMK", userResponse.result.balance)
    }

    override fun showKitchenDataFromPreference() {
        val kitchenName = SharedPreferenceHelper.getKitchen(mContext)
        tvKitchenName.text = kitchenName
    }


    /**
     * Acts on the ProgressBar passed in, such as one inside a dialog, not on the fragment's own
     * progressBar field.
     */
    override fun showProgressBarDialog(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
    }
    override fun hideProgressBarDialog(progressBar: ProgressBar) {
        progressBar.visibility = View.GONE
    }

    override fun showResponseDialogForRefillBalance(imgResource: Int, title: String, message: String) {
        showDialogResponse(imgResource, title, message, activity!!)
    }

    override fun setRefillBalanceUserInfo(data: RefillBalanceNewResponse) {
        //If kitchen id is 1 (9-miles) otherwise HO kitchen
        val kitchenId = SharedPreferenceHelper.getKitchenId(mContext)
        Log.d("THN", "KitchenID..."+kitchenId)
        // The balance changes only when the name on screen matches the response's fullName,
        // ignoring case; "Aung" matches "AUNG", and a different user leaves tvBalance as it was.
        val refillUserName = tvNameOfRefillUser.text.toString()
        if(kitchenId == 1) {
            //For 9 miles Kitchen
            if(refillUserName.equals(data.result.fullName, true)) {
                // A balance of 5000 reads "Current balance: 5000 (MMK)".
                tvBalance.text = "Current balance: "+data.result.balance + " (MMK)"
            }
        } else {
            //For HO Kitchen
            if(refillUserName.equals(data.result.fullName, true)) {
                tvBalance.text = "Current balance: " + data.result.hoBalance + " (MMK)"
            }
        }
    }

    override fun setAllUsers(result: List<ViewBalanceVO>) {
        allUsers.clear()
        allUsers.addAll(result)

        // The refill dialog opens with the new user list only when a token is stored; without one
        // the list is kept but no dialog appears.
        SharedPreferenceHelper.getAccessToken(context!!)?.let { showDialogRefillBalance(this, context!!, it, homePresenter, allUsers) }
    }
}
