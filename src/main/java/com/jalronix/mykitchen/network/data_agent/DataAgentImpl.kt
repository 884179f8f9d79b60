/*
 * Supplies the single app-wide DataAgent as a Kotlin object. Its BaseDataAgent superclass builds
 * the Retrofit services when the object is first accessed. Every method forwards its arguments
 * unchanged to a Retrofit service and returns that service's Observable, with no threading,
 * retries or mapping added. getUserInfo is the only call routed to keycloakApi; all the others go
 * to myKitchenApi. Because Retrofit observables are cold, nothing is sent until a caller
 * subscribes, and each new subscription sends the request again.
 */
package com.jalronix.mykitchen.network.data_agent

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

import io.reactivex.Observable

import retrofit2.Response

/**
 * The superclass init reads MyKitchenApplication.context the first time this object is touched, so
 * the first use must come after that context exists. An exception thrown there surfaces as an
 * initialization error, and every later access to the object fails as well.
 */
object DataAgentImpl : BaseDataAgent(), DataAgent {
    override fun getOTP(
        clientId: String,
        clientSecret: String,
        isDn: String
    ): Observable<Response<GetOtpResponse>> {
        // clientSecret is passed on as a plain argument; how it goes over the wire depends on the
        // annotations in MyKitchenApi.
        return myKitchenApi.getOtp(clientId, clientSecret, isDn)
    }

    override fun login(
        clientId: String,
        clientSecret: String,
        isDn: String,
        otp: String
    ): Observable<Response<LoginResponse>> {
        // Takes the same three arguments as getOTP plus the otp, and passes all four on in the
        // same order.
        return myKitchenApi.login(clientId, clientSecret, isDn, otp)
    }

    override fun getUserData(token: String): Observable<Response<GetUserResponse>> {
        return myKitchenApi.getUserData(token)
    }

    override fun getKitchens(token: String): Observable<Response<GetKitchenResponse>> {
        return myKitchenApi.getKitchens(token)
    }

    override fun getMeals(
        token: String,
        kitchenId: Int,
        offset: Int,
        limit: Int
    ): Observable<Response<GetMealResponse>> {
        return myKitchenApi.getMeals(token, kitchenId, offset, limit)
    }

    override fun bookMeal(token: String, bookMeal: BookMealRequest): Observable<Response<BookMealResponse>> {
        return myKitchenApi.bookMeal(token, bookMeal)
    }

    override fun scanTicket(
        token: String,
        code: String
    ): Observable<Response<ScanTicketResponse>> {
        return myKitchenApi.scanTicket(token, code)
    }

    override fun getTickets(
        token: String,
        isdn: String?,
        kitchenId: Int?,
        status: Int?,
        fromDate: String?,
        toDate: String?,
        offset: Int,
        limit: Int
    ): Observable<Response<GetTicketsResponse>> {
        // Null filters are passed on as null, and the service interface decides whether they are
        // left out of the request; offset and limit are always passed.
        return myKitchenApi.getTickets(token, isdn, kitchenId, status, fromDate, toDate, offset, limit)
    }

    override fun getBookingStatistics(
        token: String,
        fromDate: String,
        toDate: String,
        offset: Int?,
        limit: Int?,
    ): Observable<Response<GetBookingStatisticsResponse>> {
        // offset and limit may be null here, and they are forwarded that way.
        return myKitchenApi.getBookingStatistics(token, fromDate, toDate, offset, limit)
    }

    override fun cancelTicket(
        token: String,
        bookingCode: String
    ): Observable<Response<BasicResponse>> {
        return myKitchenApi.cancelTicket(token, bookingCode)
    }

    override fun addSeatsToTicket(
        token: String,
        bookingCode: String,
        request: AddSeatsToTicketRequest
    ): Observable<Response<BasicResponse>> {
        // The booking code and the request body go out in one call, so the service receives both
        // the target ticket and the seat change together.
        return myKitchenApi.addSeatsToTicket(token, bookingCode, request)
    }

    override fun refillBalance(
        token: String,
        request: RefillBalanceRequest
    ): Observable<Response<RefillBalanceResponse>> {
        return myKitchenApi.refillBalance(token, request)
    }

    override fun getAllUsers(token: String): Observable<Response<GetListUserResponse>> {
        return myKitchenApi.getAllUsers(token)
    }

    override fun getUserInfo(token: String): Observable<Response<UserInfoResponse>> {
        // Goes through keycloakApi, so this request uses the Keycloak base URL instead of the
        // gateway URL while sharing the same OkHttp client.
        return keycloakApi.getUserInfo(token)
    }

    override fun createAcc(userInfoRequest: UserInfoRequest): Observable<Response<JsonElement>> {
        // createAcc maps onto the service method createAccount, and no token is passed.
        return myKitchenApi.createAccount(userInfoRequest)
    }

    override fun chooseDefaultKitchen(token: String, request: ChooseDefaultKitchenRequest): Observable<Response<GetUserResponse>> {
        return myKitchenApi.chooseDefaultKitchen(token, request)
    }

    override fun getUserInfoNew(token: String): Observable<Response<GetUserInfoResponse>> {
        return myKitchenApi.getUserInfoNew(token)
    }

    override fun getRefillBalanceNew(token: String,request: RefillBalanceNewRequest): Observable<Response<RefillBalanceNewResponse>> {
        // Unlike createAcc, this forwards to a service method of the same name with the arguments
        // in the same order.
        return myKitchenApi.getRefillBalanceNew(token,request)
    }

    override fun getViewBalance(token: String): Observable<Response<ViewBalanceResponse>> {
        // Like every other method here, it returns the service's Observable directly, so
        // subscribing to it is what starts the request.
        return myKitchenApi.getViewBalance(token)
    }

}
