/*
 * Declares the data contract for the kitchen app's remote operations: OTP sign-in, user and
 * kitchen lookups, balances, booking statistics, tickets, meals, refills and seat changes. Every
 * call returns a LiveData that carries the typed response, while errors come back as String
 * messages through callbacks rather than through the LiveData. Most calls take a token string and
 * split errors into session expiry, authorization failure and general failure, so a caller can
 * react to each one separately. The interface keeps no state of its own.
 */
package com.jalronix.mykitchen.data.model

import androidx.lifecycle.LiveData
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

interface MyKitchenDataModel {
    /**
     * getOTP and login take clientId, clientSecret and isDn instead of a token, and they report a
     * rejected authorization through onAuthorize rather than onAuthorizationFail.
     */
    fun getOTP(clientId : String,
               clientSecret : String,
               isDn : String,
               onSessionExpire: (String) -> Unit,
               onAuthorize: (String) -> Unit,
               onFailure: (String) -> Unit): LiveData<GetOtpResponse>

    /**
     * Takes the same three identity values as getOTP plus the otp string.
     */
    fun login(clientId : String,
              clientSecret : String,
              isDn : String,
              otp : String,
              onSessionExpire: (String) -> Unit,
              onAuthorize: (String) -> Unit,
              onFailure: (String) -> Unit) : LiveData<LoginResponse>

    /**
     * Here and in getKitchens, onFailure comes first, while later calls put it last. Callers that
     * pass lambdas by position must follow each signature's own order.
     */
    fun getUserData(token : String, onFailure: (String) -> Unit, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit) : LiveData<GetUserResponse>

    fun getKitchens(token : String, onFailure: (String) -> Unit, onSessionExpire: (String) -> Unit, onAuthorizationFail: (String) -> Unit)  : LiveData<GetKitchenResponse>

    /**
     * Takes no token and returns a raw Gson JsonElement instead of a typed response, so callers
     * read the body themselves. It offers only onFailure.
     */
    fun createAcc(userInfoRequest: UserInfoRequest, onFailure: (String) -> Unit) : LiveData<JsonElement>

    /**
     * Shares its parameters with getUserInfoNew, but the two calls yield different response types,
     * UserInfoResponse here and GetUserInfoResponse there.
     */
    fun getUserInfoFromKeyCloak(
        token : String,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<UserInfoResponse>

    fun getUserInfoNew(
        token : String,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<GetUserInfoResponse>

    fun getViewBalance(
        token : String,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<ViewBalanceResponse>

    /**
     * offset and limit are nullable here, unlike getTickets and getMeals where they are required.
     * The interface does not fix the format of fromDate and toDate.
     */
    fun getBookingStatistics(
        token : String,
        fromDate : String,
        toDate : String,
        offset : Int?,
        limit : Int?,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<GetBookingStatisticsResponse>

    /**
     * Identifies the ticket by bookingCode and reports errors only through onFailure, with no
     * separate session or authorization callbacks.
     */
    fun cancelTicket(
        token : String,
        bookingCode : String,
        onFailure : (String) -> Unit
    ) : LiveData<BasicResponse>

    /**
     * isdn, kitchenId and the dates may be null; status is required.
     */
    fun getTickets(
        token : String,
        isdn : String?,
        kitchenId : Int?,
        status : Int,
        fromDate : String?,
        toDate : String?,
        offset : Int,
        limit : Int,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ): LiveData<GetTicketsResponse>

    /**
     * The ticket is looked up by the code string alone, with no kitchen or date given.
     */
    fun scanTicket(
        token : String,
        code : String,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<ScanTicketResponse>

    fun bookMeal(
        token : String,
        request: BookMealRequest,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<BookMealResponse>

    /**
     * Returns GetUserResponse, the same type as getUserData, rather than a kitchen-specific
     * response.
     */
    fun chooseDefaultKitchen(
        token : String,
        request: ChooseDefaultKitchenRequest,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    )  : LiveData<GetUserResponse>

    /**
     * refillBalance and getRefillBalanceNew are separate operations with their own request and
     * response types, so one cannot stand in for the other.
     */
    fun refillBalance(
        token: String,
        request: RefillBalanceRequest,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<RefillBalanceResponse>

    fun getRefillBalanceNew(
        token : String,
        request : RefillBalanceNewRequest,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<RefillBalanceNewResponse>

    /**
     * Unlike getBookingStatistics, kitchenId, offset and limit are all required here.
     */
    fun getMeals(
        token : String,
        kitchenId : Int,
        offset : Int,
        limit : Int,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<GetMealResponse>

    fun getAllUsers(
        token: String,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<GetListUserResponse>

    /**
     * Takes bookingCode alongside the request body and returns BasicResponse, the same type
     * cancelTicket uses.
     */
    fun addSeatsToTicket(
        token: String,
        bookingCode : String,
        request : AddSeatsToTicketRequest,
        onSessionExpire : (String) -> Unit,
        onAuthorizationFail : (String) -> Unit,
        onFailure : (String) -> Unit
    ) : LiveData<BasicResponse>
}
