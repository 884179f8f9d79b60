/*
 * Runs a two-step login screen, first the phone number and then the code, driven by
 * LoginPresenter. onCreate builds the presenter first, then the UI, then the click handlers. The
 * view methods here are the callbacks handed to the presenter through initPresenter(this). They
 * switch between the number step and the code step, show the loading dialog, toasts, errors and
 * alerts, or move on to MainActivity. Login is requested by the button, or automatically once the
 * code field holds at least six characters.
 */
package com.jalronix.mykitchen.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.jalronix.mykitchen.MyKitchenApplication
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.presenter.LoginPresenter
import com.jalronix.mykitchen.mvp.view.ActivityView
import com.jalronix.mykitchen.mvp.view.LoginView
import com.jalronix.mykitchen.util.createLoadingDialog
import com.jalronix.mykitchen.util.showDialogResponse
import com.jalronix.mykitchen.util.showLogoutAlert
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), ActivityView, LoginView {

    private lateinit var loginPresenter: LoginPresenter
    private lateinit var dialog: Dialog
    private lateinit var owner: LifecycleOwner

    private val REQUEST_ID_MULTIPLE_PERMISSIONS = 1

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setUpPresenter()
        setUpUI()
        setUpListener()
    }

    override fun setUpPresenter() {
        // ViewModelProviders scopes the presenter to this activity, so it survives rotation.
        // initPresenter runs on every onCreate to give it the current activity instance.
        loginPresenter = ViewModelProviders.of(this).get(LoginPresenter::class.java)
        loginPresenter.initPresenter(this)
    }

    override fun setUpUI() {

        owner = this
        loginPresenter.onConnectionChecking(this)
        // The dialog is created before checkAlreadyLoginOrNot and onUIReady run, so any
        // showLoadingView they trigger finds the lateinit dialog set.
        dialog = createLoadingDialog(this)
        loginPresenter.checkAlreadyLoginOrNot(this)
        loginPresenter.onUIReady()

        etOtp.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // This fires on every edit while the length is six or more, so typing a seventh
                // character calls login again. The code is sent untrimmed here, unlike on the
                // button path.
                if (editable.length >= 6) {
                    // owner and MyKitchenApplication.context take the place of the activity
                    // because inside this object, this refers to the TextWatcher.
                    loginPresenter.login(etPhoneNumber.text.toString(), etOtp.text.toString(), owner, MyKitchenApplication.context)
                }
            }
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }
        })
    }

    override fun setUpListener() {

        btnGetOtp.setOnClickListener {
            loginPresenter.getOTPCode(etPhoneNumber.text.toString(), this)
        }

        btnLogin.setOnClickListener {
            // Both the owner and context arguments are the activity here, since the lambda's this
            // is LoginActivity.
            loginPresenter.login(etPhoneNumber.text.toString(),
                etOtp.text.toString().trim(), this, this)
        }

        tv_create_acc.setOnClickListener {
            startActivity(RegistrationActivity.newIntent(this))
            // Registration opens a fresh login screen once it is done, so this one closes.
            finish()
        }

    }

    override fun showLoadingView() {
        dialog.show()
    }

    override fun hideLoadingView() {
        dialog.dismiss()
    }

    // In the number step only the phone field and its button are visible; the code widgets, the
    // message and the re-send text are gone.
    override fun showPhoneNoView() {
        etPhoneNumber.visibility = View.VISIBLE
        btnGetOtp.visibility = View.VISIBLE
        etOtp.visibility = View.GONE
        layoutOTP.visibility = View.GONE
        btnLogin.visibility = View.GONE
        tvInformMessage.visibility = View.GONE
        tvReGetOtp.visibility = View.GONE
    }

    override fun showOTPCodeView() {
        // The number stays on screen but cannot be edited while the code step is shown.
        etPhoneNumber.isEnabled = false
        btnGetOtp.visibility = View.GONE
        etOtp.visibility = View.VISIBLE
        layoutOTP.visibility = View.VISIBLE
        btnLogin.visibility = View.VISIBLE
        tvInformMessage.visibility = View.VISIBLE
        tvReGetOtp.visibility = View.VISIBLE
    }

    override fun showOTPSentToastView(message: String) {
        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showInvalidPhNoView(message: String) {
        // The message appears as the field's inline error rather than a dialog, so the number step
        // stays usable.
        etPhoneNumber.error = message
    }

    override fun showSessionExpireDialog(message: String) {
        showLogoutAlert(this, "401 Alert",
            message, "Okay", "Cancel", this)
    }

    override fun showFailureDialogView(message: String) {
        showDialogResponse(R.drawable.ic_alert, "OTP Fail", message, this)
    }

    override fun showLoginFailDialog(message: String) {
        showDialogResponse(R.drawable.ic_sad, "Login Fail", message, this)
    }

    override fun focusAndShowKeyboard() {
        //To force display keyboard
        Handler().postDelayed({
            // These are two synthetic touches at the field's top-left corner, sent 200 ms later,
            // so the EditText reacts as if tapped. The focus request and showSoftInput below run
            // at once, before the touches.
            etPhoneNumber.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0
                )
            )
            etPhoneNumber.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0.0f, 0.0f, 0
                )
            )
        }, 200)
        //Then request for focus
        etPhoneNumber.requestFocus()

        //Finally use InputMethodManager to display keyboard
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is only a request that the system may ignore; the delayed touches above
        // give a second trigger.
        imm.showSoftInput(etPhoneNumber, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun navigateToMainActivity() {
        startActivity(MainActivity.newIntent(this))
        // Finishing removes login from the back stack, so back from MainActivity does not return
        // here.
        finish()
    }

    override fun showUnAuthorizeUserView(message: String) {
        showDialogResponse(R.drawable.ic_alert, "403 Alert", message, this)
    }

    override fun showNoConnectionSnackBar() {
        val message = getString(R.string.str_connection_unavailable)
        val actionName = getString(R.string.btn_retry)
        val snackbar =
            Snackbar.make(findViewById(R.id.linear_login), message, Snackbar.LENGTH_INDEFINITE)
        // LENGTH_INDEFINITE keeps the bar up until the user acts; Retry reruns
        // onConnectionChecking with this activity.
        snackbar.setAction(actionName) {
            loginPresenter.onConnectionChecking(this)
        }
        snackbar.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog that is still showing from leaking its window when the
        // activity is destroyed.
        dialog.dismiss()
        finish()
    }

    // A pause only closes the loading dialog; the activity stays, so coming back from reading the
    // code in messages finds the entered number and the code field.
    override fun onPause() {
        super.onPause()
        dialog.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
