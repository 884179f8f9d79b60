/*
 * Drives the phone-and-OTP sign-in screen: it checks connectivity and any saved login, asks the
 * model to send an OTP, exchanges phone and OTP for tokens, then fetches the user's roles and
 * opens the main screen. Each network call shows the loading view first and returns an observable
 * bound to the caller's lifecycle owner. Three lambdas route its other outcomes to a
 * session-expired dialog, an unauthorized view and a failure dialog, and each of them hides the
 * loading view. The calls run in order: getOTPCode, then login, which on success saves the tokens
 * and chains into the private role lookup that ends in navigation.
 */
package com.jalronix.mykitchen.mvp.presenter

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalronix.mykitchen.mvp.view.LoginView
import com.jalronix.mykitchen.network.response.GetOtpResponse
import com.jalronix.mykitchen.network.response.LoginResponse
import com.jalronix.mykitchen.network.response.UserInfoResponse
import com.jalronix.mykitchen.util.CLIENT_ID
import com.jalronix.mykitchen.util.INVALID_PHONE_NO
import com.jalronix.mykitchen.util.OFFLINE_ACCESS
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import com.jalronix.mykitchen.util.UMA_AUTHORIZATION
import com.jalronix.mykitchen.util.isConnectionAvailable

class LoginPresenter : BasePresenter<LoginView>() {
    fun onConnectionChecking(context: Context) {
        if (!context.isConnectionAvailable()) {
            mView.showNoConnectionSnackBar()
        }
    }

    /**
     * Skips the login screen when a saved login exists; nothing is shown otherwise.
     */
    fun checkAlreadyLoginOrNot(context: Context) {
        if (SharedPreferenceHelper.isLogInOrNot(context)) {
            mView.navigateToMainActivity()
        }
    }

    fun onUIReady() {
        mView.showPhoneNoView()
    }

    /**
     * On errorCode 0 the OTP field is revealed and focused, and a toast shows the server message;
     * a nonzero code is shown to the user only when its message equals INVALID_PHONE_NO.
     */
    fun getOTPCode(phoneNo: String, owner: LifecycleOwner) {
        mView.showLoadingView()

        mModel.getOTP(CLIENT_ID,"YOUR_CLIENT_SECRET",phoneNo,{
            mView.hideLoadingView()
            mView.showSessionExpireDialog(it)
        },{
            mView.hideLoadingView()
            mView.showUnAuthorizeUserView(it)
        },{
            mView.hideLoadingView()
            mView.showFailureDialogView(it)
        }).observe(owner, Observer<GetOtpResponse> { response ->
            mView.hideLoadingView()
            if (response.errorCode == 0){
                mView.showOTPCodeView()
                mView.focusAndShowKeyboard()
                mView.showOTPSentToastView(response.message)
            } else if (response.message == INVALID_PHONE_NO){
                mView.showInvalidPhNoView(response.message)
            }
        })
    }

    /**
     * Phone and OTP are trimmed before sending, but the untrimmed phoneNo is what setUpLogin
     * stores.
     */
    fun login(phoneNo: String,otp :String,owner: LifecycleOwner,context: Context){
        mView.showLoadingView()
        mModel.login(CLIENT_ID,"YOUR_CLIENT_SECRET",phoneNo.trim(),otp.trim(),{
            mView.hideLoadingView()
            mView.showSessionExpireDialog(it)
        },{
            mView.hideLoadingView()
            mView.showUnAuthorizeUserView(it)
        },{
            mView.hideLoadingView()
            mView.showLoginFailDialog(it)
        }).observe(owner, Observer<LoginResponse> { response ->
           Log.d("THN","LoginResponse..."+response.errorCode)
            mView.hideLoadingView()
            if (response.errorCode == 0){
                // Tokens are saved before the role lookup, and the new access token is passed
                // straight to it rather than read back from storage.
                SharedPreferenceHelper.setUpLogin(context,phoneNo,response.result.accessToken,response.result.refreshToken)
                getUserInfoFromKeyCloak(response.result.accessToken,owner,context)
            } else {
                mView.showLoginFailDialog(response.message)
            }
        })
    }

    /**
     * Reached only from a successful login; its result is the comma-joined role list saved through
     * setUserInfo just before navigating to the main screen.
     */
    private fun getUserInfoFromKeyCloak(accessToken: String, owner: LifecycleOwner,context: Context) {
        mModel.getUserInfoFromKeyCloak(accessToken,{
            mView.hideLoadingView()
            mView.showSessionExpireDialog(it)
        },{
            mView.hideLoadingView()
            mView.showUnAuthorizeUserView(it)
        },{
            mView.hideLoadingView()
            mView.showFailureDialogView(it)
        }).observe(owner, Observer<UserInfoResponse> { response ->
            var roles = response.userRealmRole
           var roleStr : StringBuilder = StringBuilder("")
            // Default Keycloak roles are left out of the stored role list
            for (i in roles){
                if (i != UMA_AUTHORIZATION && i != OFFLINE_ACCESS){
                    if (roleStr.isNotEmpty()){
                        roleStr.append(",")
                        roleStr.append(i)
                    } else {
                        // The first kept role starts a fresh builder, so the joined list never
                        // begins with a comma.
                        roleStr = StringBuilder(i)
                    }
                }
            }
            Log.d("THN","UserRoles..."+roleStr)
            SharedPreferenceHelper.setUserInfo(context,roleStr.toString())
            mView.navigateToMainActivity()
        })
    }
}
