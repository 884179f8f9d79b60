/*
 * Wraps each remote call of the kitchen app in the same pattern: call a method on dataAgent, run
 * it on the RxJava IO scheduler, observe the result on the Android main thread, and sort the HTTP
 * status into either a posted LiveData value or one of the caller's callbacks. Each method makes a
 * new MutableLiveData and returns it at once, before the request has finished. A caller must
 * observe that LiveData to get the body, and must handle errors through the callbacks, because a
 * failed call never posts a value. Apart from dataAgent, no state is shared between calls, so two
 * calls to the same method give two unrelated LiveData objects.
 */
package com.jalronix.mykitchen.data.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.jalronix.mykitchen.network.request.AddSeatsToTicketRequest
import com.jalronix.mykitchen.network.request.BookMealRequest
import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest
import com.jalronix.mykitchen.network.request.RefillBalanceNewRequest
import com.jalronix.mykitchen.network.request.RefillBalanceRequest
import com.jalronix.mykitchen.network.request.UserInfoRequest
import com.jalronix.mykitchen.network.response.BasicResponse
import com.jalronix.mykitchen.network.response.BookMealResponse
import com.jalronix.mykitchen.network.response.GetBookingStatisticsResponse
import com.jalronix.mykitchen.network.response.GetKitchenResponse
import com.jalronix.mykitchen.network.response.GetListUserResponse
import com.jalronix.mykitchen.network.response.GetMealResponse
import com.jalronix.mykitchen.network.response.GetOtpResponse
import com.jalronix.mykitchen.network.response.GetTicketsResponse
import com.jalronix.mykitchen.network.response.GetUserInfoResponse
import com.jalronix.mykitchen.network.response.GetUserResponse
import com.jalronix.mykitchen.network.response.LoginResponse
import com.jalronix.mykitchen.network.response.RefillBalanceNewResponse
import com.jalronix.mykitchen.network.response.RefillBalanceResponse
import com.jalronix.mykitchen.network.response.ScanTicketResponse
import com.jalronix.mykitchen.network.response.UserInfoResponse
import com.jalronix.mykitchen.network.response.ViewBalanceResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each method checks status codes in the same order: 200 or 201 posts the body; 400 or 401 goes to
 * the session-expiry callback; 403 goes to the authorization callback; any other code goes to
 * onFailure. cancelTicket and createAcc have no session-expiry or authorization callback, so all
 * their non-success codes go to onFailure. Errors raised by the stream itself go to onFailure with
 * the throwable's localized message. Callback parameter order is not the same in every method, so
 * match callbacks by name at call sites, not by position.
 */
class MyKitchenDataImpl : BaseModel(), MyKitchenDataModel {
    override fun getOTP(
        clientId: String,
        clientSecret: String,
        isDn: String,
        onSessionExpire: (String) -> Unit,
        onAuthorize: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<GetOtpResponse> {
        // This LiveData gets a value only on the 200/201 branch. On every other path it stays
        // empty, so observers hear nothing, and the failure reaches the caller only through a
        // callback.
        val getOTPProvider = MutableLiveData<GetOtpResponse>()

        // subscribeOn(Schedulers.io()) keeps the network work off the main thread, and
        // observeOn(mainThread) runs the lambdas below on the main thread. That is why the
        // callbacks can touch UI directly. If the observeOn step were removed, the callbacks would
        // run on an IO thread.
        dataAgent.getOTP(clientId, clientSecret, isDn)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The lambda receives a wrapper that carries both the status and the body. For
                    // example, a 201 posts it.body(), which may be null if the server sent no
                    // body, and observers then receive null.
                    if (it.code() == 200 || it.code() == 201) {
                        getOTPProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        // Both 400 and 401 lead to this same message, so the callback cannot tell
                        // a bad request from an expired token.
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorize("You are not authorized user. Please register first in MyCanteen support")
                    }
                    else {
                        // Only the HTTP reason phrase is passed on here, not the error body. For
                        // example, a 500 reaches the caller as whatever phrase the server sent
                        // with that status.
                        onFailure(it.message())
                    }
                },
                {
                    // This lambda runs when the stream itself errors, for example on a network or
                    // parsing exception, not when the server answers with a non-success status.
                    // Those statuses arrive as normal responses in the lambda above.
                    onFailure("Getting OTP has failed due to:" + it.localizedMessage)
                }
            )
        // This LiveData is returned while the request is still in flight. The value, if any, is
        // posted later.
        return getOTPProvider
    }

    /**
     * Sends the OTP with the same client credentials and isDn as getOTP. It uses no bearer token.
     * Failure messages carry an "Unknown Error:" prefix, both for unexpected statuses and for
     * stream errors.
     */
    override fun login(
        clientId: String,
        clientSecret: String,
        isDn: String,
        otp: String,
        onSessionExpire: (String) -> Unit,
        onAuthorize: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<LoginResponse> {
        val loginProvider = MutableLiveData<LoginResponse>()

        dataAgent.login(clientId, clientSecret, isDn, otp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        loginProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorize("You are not authorized user. Please register first in MyCanteen support")
                    }
                    else {
                        onFailure("Unknown Error: ${it.message()}")
                    }
                },
                {
                    onFailure("Unknown Error: ${it.localizedMessage}")
                }
            )
        return loginProvider
    }

    /**
     * Needs an access token. The other methods also take the raw token and add the Bearer prefix
     * themselves.
     */
    override fun getUserInfoFromKeyCloak(token: String, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit, onFailure: (String) -> Unit): LiveData<UserInfoResponse> {
        val myLiveData = MutableLiveData<UserInfoResponse>()

        // The scheme prefix is added here, so callers must pass the bare token. For token "abc"
        // the value sent is "Bearer abc", and a token that already has the prefix would be sent
        // with it twice.
        dataAgent.getUserInfo("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        myLiveData.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    // This logs the throwable's message under the "THN" tag before the failure
                    // callback runs. No other status branch in this method writes a log.
                    Log.d("THN", "Keycloak localized...${it.localizedMessage}")
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return myLiveData
    }

    /**
     * Here onFailure is the first callback and onSessionExpire the second, which differs from
     * getUserInfoFromKeyCloak. Passing lambdas by position from a sibling call would route
     * messages to the wrong handler.
     */
    override fun getUserData(token: String, onFailure: (String) -> Unit, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit): LiveData<GetUserResponse> {
        val myLiveData = MutableLiveData<GetUserResponse>()

        dataAgent.getUserData("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        myLiveData.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return myLiveData
    }

    /**
     * Returns the list response as a whole. Both unexpected statuses and stream errors are
     * reported with an "Error Message:" prefix.
     */
    override fun getAllUsers(token: String, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit, onFailure: (String) -> Unit): LiveData<GetListUserResponse> {
        val myGetUserLiveData = MutableLiveData<GetListUserResponse>()

        dataAgent.getAllUsers("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        myGetUserLiveData.postValue(it.body())
                    } else if ((it.code() == 400) || (it.code() == 401)) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure("Error Message: ${it.message()}")
                    }
                },
                {
                    onFailure("Error Message: ${it.localizedMessage}")
                }
            )
        return myGetUserLiveData
    }

    /**
     * This uses the same callback order as getUserData, with onFailure first. The 403 text here
     * speaks of kitchen access rather than registration.
     */
    override fun getKitchens(token: String, onFailure: (String) -> Unit, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit): LiveData<GetKitchenResponse> {
        val myLiveData = MutableLiveData<GetKitchenResponse>()

        dataAgent.getKitchens("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        myLiveData.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You don't have permission to access kitchens.")
                    } else {
                        onFailure("Error Message: ${it.message()}")
                    }
                },
                {
                    onFailure("Error Message: ${it.localizedMessage}")
                }
            )
        return myLiveData
    }

    /**
     * kitchenId, offset and limit are passed to dataAgent unchanged, so any paging is done by the
     * caller. For example, the second page of 20 would be offset 20, limit 20, if the server
     * counts offset in items.
     */
    override fun getMeals(
        token: String,
        kitchenId: Int,
        offset: Int,
        limit: Int,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<GetMealResponse> {
        val getAllMealProvider = MutableLiveData<GetMealResponse>()

        dataAgent.getMeals("Bearer $token", kitchenId, offset, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        getAllMealProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    // Unlike most methods, the stream error is passed to onFailure without a
                    // prefix.
                    onFailure(it.localizedMessage)
                }
            )
        return getAllMealProvider
    }

    /**
     * isdn, kitchenId, fromDate and toDate may be null and are passed through as they are. status,
     * offset and limit are always given. Failures get an "ERROR:" prefix, and the 403 text asks
     * the user to contact support.
     */
    override fun getTickets(
        token: String,
        isdn: String?,
        kitchenId: Int?,
        status: Int,
        fromDate: String?,
        toDate: String?,
        offset: Int,
        limit: Int,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<GetTicketsResponse> {
        val getTicketProvider = MutableLiveData<GetTicketsResponse>()

        // All eight arguments go to dataAgent in the order of this method's own parameters, after
        // the Bearer token is added.
        dataAgent.getTickets("Bearer $token", isdn, kitchenId, status, fromDate, toDate, offset, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        getTicketProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("Sorry! You don't have permission to use this feature. Please contact support team if you must use this.")
                    } else {
                        onFailure("ERROR: ${it.message()}")
                    }
                },
                {
                    onFailure("ERROR: ${it.localizedMessage}")
                }
            )
        return getTicketProvider
    }

    /**
     * The BookMealRequest is sent as given, with no checks here. The booking result comes back as
     * the posted BookMealResponse.
     */
    override fun bookMeal(
        token: String,
        request: BookMealRequest,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<BookMealResponse> {
        val bookMealProvider = MutableLiveData<BookMealResponse>()

        dataAgent.bookMeal("Bearer $token", request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        bookMealProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return bookMealProvider
    }

    /**
     * This method takes only onFailure, so a 401 or 403 is reported the same way as any other
     * non-success status. For example, an expired token reaches the caller as
     * onFailure(it.message()), not as a session-expiry callback.
     */
    override fun cancelTicket(
        token: String,
        bookingCode: String,
        onFailure: (String) -> Unit
    ): LiveData<BasicResponse> {
        val cancelTicketProvider = MutableLiveData<BasicResponse>()

        dataAgent.cancelTicket("Bearer $token", bookingCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Any status other than 200 or 201 falls into the else branch, because this
                    // method has no session or authorization branches.
                    if (it.code() == 200 || it.code() == 201) {
                        cancelTicketProvider.postValue(it.body())
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return cancelTicketProvider
    }

    /**
     * bookingCode identifies the ticket, and the request body carries the change. Both go to
     * dataAgent along with the Bearer token.
     */
    override fun addSeatsToTicket(
        token: String,
        bookingCode: String,
        request: AddSeatsToTicketRequest,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<BasicResponse> {
        val addSeatsToTicketProvider = MutableLiveData<BasicResponse>()

        dataAgent.addSeatsToTicket("Bearer $token", bookingCode, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        addSeatsToTicketProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return addSeatsToTicketProvider
    }

    /**
     * Posts the RefillBalanceResponse on success. The stream-error text here reads "Failure due
     * to:" with a lowercase "d", unlike most other methods.
     */
    override fun refillBalance(
        token: String,
        request: RefillBalanceRequest,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<RefillBalanceResponse> {
        val refillBalanceProvider = MutableLiveData<RefillBalanceResponse>()

        dataAgent.refillBalance("Bearer $token", request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        refillBalanceProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure due to:" + it.localizedMessage)
                }
            )
        return refillBalanceProvider
    }

    /**
     * code is the scanned value and is passed through unchanged.
     */
    override fun scanTicket(
        token: String,
        code: String,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<ScanTicketResponse> {
        val scanTicketProvider = MutableLiveData<ScanTicketResponse>()

        dataAgent.scanTicket("Bearer $token", code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        scanTicketProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        // The session-expiry and authorization callbacks get no explanatory text
                        // in this method, so any message shown to the user must come from the
                        // caller.
                        onSessionExpire("")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    // Like getMeals, the stream error's message is passed on without a prefix.
                    onFailure(it.localizedMessage)
                }
            )
        return scanTicketProvider
    }

    /**
     * fromDate and toDate are required, while offset and limit may be null and are forwarded as
     * null.
     */
    override fun getBookingStatistics(
        token: String,
        fromDate: String,
        toDate: String,
        offset: Int?,
        limit: Int?,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<GetBookingStatisticsResponse> {
        val bookingStatisticsProvider = MutableLiveData<GetBookingStatisticsResponse>()

        dataAgent.getBookingStatistics("Bearer $token", fromDate, toDate, offset, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        bookingStatisticsProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure(it.localizedMessage)
                }
            )
        return bookingStatisticsProvider
    }

    /**
     * Sends no token, so this call is made without a session. The body is returned as a raw
     * JsonElement, and callers read fields from it themselves.
     */
    override fun createAcc(userInfoRequest: UserInfoRequest, onFailure: (String) -> Unit): LiveData<JsonElement> {
        val createAccProvider = MutableLiveData<JsonElement>()

        dataAgent.createAcc(userInfoRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The 400/401 branch and the else branch both call onFailure(it.message()). In
                    // effect, every status other than 200 or 201 gets the same handling.
                    if (it.code() == 200 || it.code() == 201) {
                        createAccProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onFailure(it.message())
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return createAccProvider
    }

    /**
     * Sends the chosen kitchen as a request body and returns a GetUserResponse on success.
     */
    override fun chooseDefaultKitchen(token: String, request: ChooseDefaultKitchenRequest, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit, onFailure: (String) -> Unit): LiveData<GetUserResponse> {
        val chooseKitchenProvider = MutableLiveData<GetUserResponse>()
        dataAgent.chooseDefaultKitchen("Bearer $token", request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Both log lines run for every response, before the status is checked. The
                    // first prints the error body object, which is null on a successful response,
                    // and the second prints the body and the status code.
                    Log.d("THN", "Error....${it.errorBody()}")
                    Log.d("THN", "Data...${it.body()},${it.code()}")
                    if (it.code() == 200 || it.code() == 201) {
                        chooseKitchenProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return chooseKitchenProvider
    }

    /**
     * Same flow as getUserData, but it returns GetUserInfoResponse and uses onSessionExpire,
     * onAuthorizationFail, onFailure as its callback order.
     */
    override fun getUserInfoNew(
        token: String,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<GetUserInfoResponse> {
        val myLiveData = MutableLiveData<GetUserInfoResponse>()

        dataAgent.getUserInfoNew("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        myLiveData.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return myLiveData
    }

    /**
     * Although the name starts with "get", this call sends a RefillBalanceNewRequest body with the
     * token and posts the RefillBalanceNewResponse on success.
     */
    override fun getRefillBalanceNew(
        token: String,
        request: RefillBalanceNewRequest,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<RefillBalanceNewResponse> {
        val refillBalanceProvider = MutableLiveData<RefillBalanceNewResponse>()

        // The request object is forwarded unchanged after the Bearer prefix is added to the token.
        dataAgent.getRefillBalanceNew("Bearer $token",request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        refillBalanceProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return refillBalanceProvider
    }

    /**
     * Takes only the token and posts the ViewBalanceResponse body on 200 or 201. Other statuses go
     * to the callbacks in the same order as every method above.
     */
    override fun getViewBalance(
        token: String,
        onSessionExpire: (String) -> Unit,
        onAuthorizationFail: (String) -> Unit,
        onFailure: (String) -> Unit
    ): LiveData<ViewBalanceResponse> {
        val viewBalanceProvider = MutableLiveData<ViewBalanceResponse>()
        dataAgent.getViewBalance("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code() == 200 || it.code() == 201) {
                        viewBalanceProvider.postValue(it.body())
                    } else if (it.code() == 400 || it.code() == 401) {
                        onSessionExpire("You are trying with an expired session. You need to logout to refresh the session.")
                    } else if (it.code() == 403) {
                        onAuthorizationFail("You are not authorized user. Please register first in MyCanteen support")
                    } else {
                        onFailure(it.message())
                    }
                },
                {
                    onFailure("Failure Due to:" + it.localizedMessage)
                }
            )
        return viewBalanceProvider
    }
}
