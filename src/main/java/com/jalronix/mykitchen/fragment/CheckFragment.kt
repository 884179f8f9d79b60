/*
 * Scans a ticket QR code with the ZXing scanner and shows whether the ticket is valid. When the
 * view is created, it reads the stored access token, gets a CheckPresenter from
 * ViewModelProviders, passes itself in, binds its views, wires the click listeners and asks the
 * presenter to check connectivity. The CheckView and FragmentView overrides below only switch
 * layout visibility, result text and toasts, or log out. A finished scan arrives in
 * onActivityResult, where the decoded contents go to checkPresenter.scanTicket along with the
 * token.
 */
package com.jalronix.mykitchen.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.presenter.CheckPresenter
import com.jalronix.mykitchen.mvp.view.CheckView
import com.jalronix.mykitchen.mvp.view.FragmentView
import com.jalronix.mykitchen.util.SharedPreferenceHelper

class CheckFragment : Fragment(), FragmentView, CheckView {
    /**
     * Set once in onCreateView and force-unwrapped in onActivityResult, so a scan result must not
     * arrive before the view has been created.
     */
    private var token: String? = null

    private lateinit var imgvTryAgain: ImageView

    private lateinit var imgInvalid: ImageView

    private lateinit var imgValid: ImageView

    private lateinit var layoutNoConnection: LinearLayout

    private lateinit var layoutConnection: LinearLayout

    private lateinit var layoutQRCode: LinearLayout

    private lateinit var layoutButton: LinearLayout

    private lateinit var layoutResult: LinearLayout

    private lateinit var layoutConnTryAgain: LinearLayout

    private lateinit var tvCheckingResult: TextView

    private lateinit var btnChecking: Button

    private lateinit var progressBar: ProgressBar

    private lateinit var checkPresenter: CheckPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_check, container, false)
        // The order matters: setUpUI calls checkPresenter, which is lateinit and would throw if
        // setUpPresenter had not run first, and setUpListener uses views that only bindViews
        // assigns.
        token = SharedPreferenceHelper.getAccessToken(context!!).toString()
        setUpPresenter()
        setUpUI(view)
        setUpListener()
        return view
    }

    override fun setUpPresenter() {
        // The ViewModel is scoped to this fragment, so the same presenter instance is returned
        // each time the view is recreated while the fragment lives.
        checkPresenter = ViewModelProviders.of(this).get(CheckPresenter::class.java)
        checkPresenter.initPresenter(this)
    }

    override fun setUpUI(root: View) {
        bindViews(root)
        // Connectivity is checked before onUIReady, so the presenter can pick the connection or
        // no-connection layout first.
        checkPresenter.checkConnection(context!!)
        checkPresenter.onUIReady()
    }

    private fun bindViews(root: View) {
        progressBar = root.findViewById(R.id.progressBarLoadCView)
        btnChecking = root.findViewById(R.id.btnCheckingButton)
        tvCheckingResult = root.findViewById(R.id.tvCheckingResult)
        imgValid = root.findViewById(R.id.imgValid)
        imgInvalid = root.findViewById(R.id.imgInvalid)
        layoutButton = root.findViewById(R.id.layoutButton)
        layoutQRCode = root.findViewById(R.id.layoutQRCode)
        layoutResult = root.findViewById(R.id.layoutResult)
        layoutConnection = root.findViewById(R.id.layout_connection)
        layoutNoConnection = root.findViewById(R.id.layout_no_connection)
        layoutConnTryAgain = root.findViewById(R.id.layout_conn_try_again)
        imgvTryAgain = root.findViewById(R.id.imgv_conn_try_again)
    }

    override fun setUpListener() {
        btnChecking.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openTicketScanView()
            }
        })

        layoutConnTryAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The retry icon makes one full turn over three seconds as feedback; the animation
                // runs on its own and does not wait for the connection check.
                imgvTryAgain.animate().rotationBy(360F).setDuration(3000L).start()
                checkPresenter.checkConnection(context!!)
            }
        })
    }

    override fun showConnectionAvailableView() {
        layoutNoConnection.visibility = View.GONE
        layoutConnection.visibility = View.VISIBLE
    }

    override fun noConnectionView() {
        layoutNoConnection.visibility = View.VISIBLE
        layoutConnection.visibility = View.GONE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Puts back the default result caption, so a stale ticket message is not shown next time.
     */
    override fun hideScanResult() {
        tvCheckingResult.text = getString(R.string.str_checking_result)
        layoutResult.visibility = View.GONE
    }

    override fun showValidResult() {
        tvCheckingResult.text = getString(R.string.str_valid_ticket)
        layoutResult.visibility = View.VISIBLE
        imgValid.visibility = View.VISIBLE
        imgInvalid.visibility = View.GONE
        // The QR prompt layout is hidden, so the result takes its place on screen.
        layoutQRCode.visibility = View.GONE
    }

    override fun showInvalidResult(message: String?) {
        tvCheckingResult.text = message
        layoutResult.visibility = View.VISIBLE
        imgValid.visibility = View.GONE
        imgInvalid.visibility = View.VISIBLE
        layoutQRCode.visibility = View.GONE
    }

    override fun openTicketScanView() {
        // forSupportFragment sends the scan result back to this fragment's onActivityResult. The
        // scan is limited to QR codes from camera 0, with a beep, no saved barcode image and an
        // unlocked orientation.
        IntentIntegrator.forSupportFragment(this)
            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            .setPrompt("TICKET SCAN")
            .setCameraId(0)
            .setBeepEnabled(true)
            .setBarcodeImageEnabled(false)
            .setOrientationLocked(false)
            .initiateScan()
    }

    override fun logout() {
        // Logging out needs both the context and the hosting activity, so it would fail if the
        // fragment were detached.
        SharedPreferenceHelper.logout(context!!, activity!!)
    }

    override fun showAuthorizationToastView(message: String) {
        Toast.makeText(context!!, message, Toast.LENGTH_LONG).show()
    }

    override fun showFailureToastView(message: String) {
        Toast.makeText(context!!, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result: IntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // Null contents mean the scan was cancelled or nothing was read, so the user gets a toast
        // and no request is made.
        if (result.contents != null) {
            checkPresenter.scanTicket(this.token!!, result.contents, this)
        } else {
            Toast.makeText(context, getString(R.string.str_cancel_scan), Toast.LENGTH_LONG).show()
        }
    }

}
