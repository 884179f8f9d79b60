/*
 * Validates the staff registration form and, when every field passes, sends a create-account
 * request and reports the outcome. Fields are checked in the order name, phone, department; the
 * first failing check shows its error and returns, and each passing field clears its own error.
 * The model call takes one failure callback and returns an observable whose JSON body is read by
 * hand for errorCode and result.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.gson.JsonElement
import com.jalronix.mykitchen.mvp.view.RegistrationView
import com.jalronix.mykitchen.network.request.UserInfoRequest
import com.jalronix.mykitchen.util.isConnectionAvailable

import org.json.JSONObject

class RegistrationPresenter : BasePresenter<RegistrationView>() {
    fun onConnectionChecking(context: Context) {
        if (!context.isConnectionAvailable()) {
            mView.showNoConnectionSnackBar()
        }
    }

    /**
     * The !! operators make a null argument throw instead of showing a validation error.
     */
    fun onBtnRegistration(
        employeeName: String?,
        phoneNo: String?,
        department: String?,
        owner: LifecycleOwner
    ) {
        if (employeeName!!.isEmpty()) {
            mView.showEmployeeNameEmptyView()
            return
        } else {
            mView.removeEmployeeEmptyError()
        }
        // Phone rules: non-empty, starting with "9", exactly 10 characters; e.g. "912345678"
        // starts correctly but has 9 characters, so the length error is shown.
        if (phoneNo!!.isEmpty()) {
            mView.showPhoneNumberEmptyView()
            return
        } else if (!phoneNo.startsWith("9")) {
            mView.showPhoneNoValidateView()
            return
        } else if (phoneNo.length != 10) {
            mView.showPhoneNoLengthValidateView()
            return
        } else {
            mView.removePhoneNumberEmptyError()
        }
        if (department!!.isEmpty()) {
            mView.showDepartmentValidateView()
            return
        } else {
            mView.removeDepartmentEmptyError()
            //Create Staff account
            mView.showLoadingView()
            // The prefix is added only after validation, so "9123456789" is sent as
            // "959123456789".
            val validPhoneNo = "95" + phoneNo
            mModel.createAcc(UserInfoRequest(employeeName,department,validPhoneNo),{
                mView.hideLoadingView()
             mView.showLoginFailMessage(it)
            }).observe(owner, Observer<JsonElement> { response ->
                mView.hideLoadingView()
                // getInt and getString throw if errorCode or result is missing from the body; on
                // failure the result string is the message shown.
                var responseObject = JSONObject(response.toString())
                var errorCode = responseObject.getInt("errorCode")
                var message = responseObject.getString("result")
                if (errorCode == 0) {
                    mView.hideLoadingView()
                    mView.showLoginSuccessfulMessage()
                } else {
                    mView.hideLoadingView()
                    mView.showLoginFailMessage(message)
                }
            })
        }
    }
}
