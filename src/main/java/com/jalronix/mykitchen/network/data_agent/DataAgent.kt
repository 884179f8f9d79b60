/*
 * Declares the app's network calls, each returning an RxJava Observable that wraps a Retrofit
 * Response, so callers read the HTTP status and the body themselves. Most calls take a token
 * string as their first argument; getOTP, login and createAcc take none. getOTP and login share
 * the clientId, clientSecret and isDn parameters, and login adds an otp.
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
 * With the RxJava2 call adapter, a Response-wrapped result delivers non-2xx replies as ordinary
 * emitted values. Callers must therefore check isSuccessful on each Response rather than wait for
 * onError, which is left for failures such as network errors.
 */
interface DataAgent {
    fun getOTP(clientId:String, clientSecret:String,isDn:String):Observable<Response<GetOtpResponse>>
    fun login(clientId:String, clientSecret:String,isDn:String,otp:String):Observable<Response<LoginResponse>>
    fun getUserData(token: String):Observable<Response<GetUserResponse>>
    fun getKitchens(token: String):Observable<Response<GetKitchenResponse>>
    /**
     * offset and limit page the meal list of one kitchen; nothing here checks their range, so zero
     * or negative values reach the server unchanged.
     */
    fun getMeals(token: String, kitchenId:Int, offset:Int, limit:Int):Observable<Response<GetMealResponse>>
    fun bookMeal(token: String, bookMeal:BookMealRequest):Observable<Response<BookMealResponse>>
    fun scanTicket(token: String, code:String):Observable<Response<ScanTicketResponse>>
    /**
     * The five nullable filters let a caller leave any of them unset; only token, offset and limit
     * must be given.
     */
    fun getTickets(token: String, isdn:String?, kitchenId:Int?, status:Int?, fromDate:String?, toDate:String?, offset:Int, limit:Int):Observable<Response<GetTicketsResponse>>
    /**
     * Here the date range is required and the paging is optional, the reverse of getTickets.
     */
    fun getBookingStatistics(token: String, fromDate:String, toDate:String, offset:Int?, limit:Int?):Observable<Response<GetBookingStatisticsResponse>>
    fun cancelTicket(token:String, bookingCode:String):Observable<Response<BasicResponse>>
    fun addSeatsToTicket(token:String, bookingCode:String, request:AddSeatsToTicketRequest):Observable<Response<BasicResponse>>
    fun refillBalance(token: String, request: RefillBalanceRequest):Observable<Response<RefillBalanceResponse>>

    fun getAllUsers(token: String):Observable<Response<GetListUserResponse>>
    fun getUserInfo(token: String):Observable<Response<UserInfoResponse>>
    /**
     * Takes no token and yields a raw JsonElement, so the caller must parse the reply itself.
     */
    fun createAcc(userInfoRequest: UserInfoRequest):Observable<Response<JsonElement>>
    /**
     * Returns the same GetUserResponse type as getUserData rather than a dedicated response type.
     */
    fun chooseDefaultKitchen(token: String,  request: ChooseDefaultKitchenRequest):Observable<Response<GetUserResponse>>
    /**
     * Sits alongside getUserInfo but has its own response type, so the two results are not
     * interchangeable.
     */
    fun getUserInfoNew(token: String):Observable<Response<GetUserInfoResponse>>
    /**
     * Has its own request and response types, separate from refillBalance's.
     */
    fun getRefillBalanceNew(token: String, request: RefillBalanceNewRequest):Observable<Response<RefillBalanceNewResponse>>
    fun getViewBalance(token: String):Observable<Response<ViewBalanceResponse>>
}
