/*
 * Runs the sign-up screen: it reads the name, phone and department fields and passes them to
 * RegistrationPresenter, which calls back through the view methods here. Those callbacks mark
 * invalid fields, show or hide a shared loading dialog, show a result dialog, show a retry
 * snackbar when offline, or raise a session alert. onCreate must run setUpPresenter before
 * setUpUI, because setUpUI starts the connection check through the presenter.
 */
package com.jalronix.mykitchen.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.jalronix.mykitchen.R
import com.jalronix.mykitchen.mvp.presenter.RegistrationPresenter
import com.jalronix.mykitchen.mvp.view.ActivityView
import com.jalronix.mykitchen.mvp.view.RegistrationView
import com.jalronix.mykitchen.util.createLoadingDialog
import com.jalronix.mykitchen.util.showLogoutAlert
import kotlinx.android.synthetic.main.activity_registration.*

class RegistrationActivity : BaseActivity(),ActivityView,RegistrationView {
    // Comes from ViewModelProviders, so it is tied to this activity's ViewModel store rather than
    // created directly.
    private lateinit var registrationPresenter: RegistrationPresenter
    // Assigned only in setUpUI. Calling showLoadingView or hideLoadingView before that throws
    // UninitializedPropertyAccessException.
    private lateinit var dialog: Dialog

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, RegistrationActivity::class.java).apply {
                // With CLEAR_TOP, an existing RegistrationActivity in the task is reused and the
                // activities above it are removed.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setUpPresenter()
        setUpUI()
        setUpListener()
    }

    override fun setUpPresenter() {
        registrationPresenter = ViewModelProviders.of(this)[RegistrationPresenter::class.java]
        registrationPresenter.initPresenter(this)
    }

    override fun setUpUI() {
        dialog = createLoadingDialog(this)
        registrationPresenter.onConnectionChecking(this)
    }

    override fun setUpListener() {
        btn_create_acc.setOnClickListener{
            // The raw text goes to the presenter unchecked. The presenter does the validation and
            // answers through the show and remove methods below.
            registrationPresenter.onBtnRegistration(edt_userName.text.toString(),edt_phone.text.toString(),edt_department.text.toString(),this)
        }


    }

    override fun showEmployeeNameEmptyView() {
        // Setting error shows the field's error message, and requestFocus moves the cursor there
        // so the user lands on the field to fix.
        edt_userName.error = "This field is required!"
        edt_userName.requestFocus()
    }

    override fun removeEmployeeEmptyError() {
        edt_userName.error = null
    }

    override fun showPhoneNumberEmptyView() {
        edt_phone.error = "This field is required!"
        edt_phone.requestFocus()
    }

    override fun removePhoneNumberEmptyError() {
       edt_phone.error = null
    }

    override fun showPhoneNoValidateView() {
        edt_phone.error = "Phone number start with 9!"
        edt_phone.requestFocus()
    }

    override fun showPhoneNoLengthValidateView() {
        edt_phone.error = "Phone number length should be 10!"
        edt_phone.requestFocus()
    }

    override fun showDepartmentValidateView() {
        edt_department.error = "This field is required!"
        edt_department.requestFocus()
    }
    override fun removeDepartmentEmptyError() {
        edt_department.error = null
    }


    // Passing true makes the dialog button open the login screen and close this one.
    override fun showLoginSuccessfulMessage() {
        val title = getString(R.string.str_success)
        val body = getString(R.string.str_registration_success)
        val button = "Back to Login"
        createDialogForResult(R.drawable.ic_success, title, body, button, true)
    }

    // Passing false makes the button only close the dialog, so the filled form stays for another
    // try.
    override fun showLoginFailMessage(message: String) {
        val title = getString(R.string.str_fail)
        val button = getString(R.string.str_okay)
        createDialogForResult(R.drawable.ic_alert, title, message, button, false)
    }

    override fun showNoConnectionSnackBar() {
        val noInternetMsg = getString(R.string.str_connection_unavailable)
        val retry = getString(R.string.btn_retry)

        // LENGTH_INDEFINITE keeps the bar up until its action is tapped. Retry runs the check
        // again, which may show a new snackbar.
        val snackBar = Snackbar.make(linear_login, noInternetMsg, Snackbar.LENGTH_INDEFINITE)
        snackBar.setAction(retry) {
            registrationPresenter.onConnectionChecking(this)
        }.show()
    }

    override fun showLoadingView() {
        dialog.show()
    }

    override fun hideLoadingView() {
       dialog.dismiss()
    }

    override fun showSessionExpireView(message: String) {
        // The activity is passed twice, once as the Context and once as the last argument.
        showLogoutAlert(this, "401 Alert", message, "Okay","Cancel",this)
    }

    private fun createDialogForResult(
        imageRes: Int,
        title: String,
        body: String,
        btnText: String,
        isSuccess: Boolean
    ) {
        // A null parent is used because the AlertDialog supplies the container for this layout.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_show_response, null, false)
        val dialogTitle = view.findViewById<TextView>(R.id.tv_title)
        val dialogBody = view.findViewById<TextView>(R.id.tv_body)
        val imageIcon = view.findViewById<ImageView>(R.id.imgv_icon)
        val button = view.findViewById<Button>(R.id.btn_ok)
        imageIcon.setImageResource(imageRes)
        dialogTitle.text = title
        dialogBody.text = body
        button.text = btnText

        val builder = AlertDialog.Builder(view.context)
        builder.setView(view)
        val dialog = builder.create()
        // window is non-null once create() has run. The transparent InsetDrawable lets the
        // layout's own background show and leaves an 80-pixel margin on each side.
        dialog.window!!.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                80
            )
        )
        // Touches outside the dialog are ignored, but the back key can still cancel it because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        if (isSuccess) {
            button.setOnClickListener {
                dialog.dismiss()
                // finish removes registration from the back stack, so Back from login does not
                // return to this form.
                startActivity(LoginActivity.newIntent(this))
                finish()
            }
        } else {
            button.setOnClickListener { dialog.dismiss() }

        }
    }

}
