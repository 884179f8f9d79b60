package com.jalronix.mykitchen.network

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
import com.jalronix.mykitchen.network.response.ViewBalanceResponse
import com.jalronix.mykitchen.util.API_CHOOSE_DEFAULT_KITCHEN
import com.jalronix.mykitchen.util.API_CREATE_ACC
import com.jalronix.mykitchen.util.API_DELETE_BOOKING
import com.jalronix.mykitchen.util.API_GET_KITCHENS
import com.jalronix.mykitchen.util.API_GET_MEALS_BY_KITCHENID
import com.jalronix.mykitchen.util.API_GET_USERS
import com.jalronix.mykitchen.util.API_GET_USER_INFO
import com.jalronix.mykitchen.util.API_LOGIN
import com.jalronix.mykitchen.util.API_LOGIN_OTP
import com.jalronix.mykitchen.util.API_OUT_BOOKING_CODE
import com.jalronix.mykitchen.util.API_POST_BOOKING
import com.jalronix.mykitchen.util.API_QUERY_BOOKING_STATISTICS
import com.jalronix.mykitchen.util.API_REFILL_BALANCE
import com.jalronix.mykitchen.util.API_REFILL_BALANCE_NEW
import com.jalronix.mykitchen.util.API_SCAN_TICKET
import com.jalronix.mykitchen.util.API_SEARCH_BOOKING
import com.jalronix.mykitchen.util.API_VIEW_BALANCE
import com.jalronix.mykitchen.util.API_VIEW_BALANCE_NEW
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MyKitchenApi {

    /**
     * This api will generate and send otp code to respected user
     * Request Method - GET
     * @return response with {@link GetOtpResponse}
     **/
    @GET(API_LOGIN_OTP)
    fun getOtp(
        @Header("client_id") clientId: String,
        @Header("client_secret") clientSecret: String,
        @Query("isdn") phoneNumber: String
    ): Observable<Response<GetOtpResponse>>

    /**
     * This api will return user info which is get from back-end system
     * Request Method - GET
     * @return response with {@link GetUserInfoResponse}
     **/
    @GET(API_GET_USER_INFO)
    fun getUserInfoNew(
        @Header("Authorization") token: String
    ): Observable<Response<GetUserInfoResponse>>


    /**
     * This api will create user account
     * Request Method - POST
     * @return response with {@link JsonElement}
     **/
    @POST(API_CREATE_ACC)
    fun createAccount(
        @Body request: UserInfoRequest
    ): Observable<Response<JsonElement>>

    /**
     * This api will login user and response user information
     * Request Method - GET
     * @return response with {@link LoginResponse}
     **/
    @GET(API_LOGIN)
    fun login(
        @Header("client_id") clientId: String,
        @Header("client_secret") clientSecret: String,
        @Query("isdn") phoneNumber: String,
        @Query("otp") verifyCode: String
    ): Observable<Response<LoginResponse>>

    /**
     * This api will return user data
     * Request Method - GET
     * @return response with {@link GetUserResponse}
     **/
    @GET(API_GET_USERS)
    fun getUserData(
        @Header("Authorization") token: String,
    ): Observable<Response<GetUserResponse>>

    /**
     * This api will allow user to choose default kitchen
     * Request Method - POST
     * @return response with {@link GetUserResponse}
     **/
    @POST(API_CHOOSE_DEFAULT_KITCHEN)
    fun chooseDefaultKitchen(
        @Header("Authorization") token: String,
        @Body requestBody: ChooseDefaultKitchenRequest
    ): Observable<Response<GetUserResponse>>

    /**
     * This api will return list of kitchens which current user can access
     * Request Method - GET
     * @return response with {@link GetKitchenResponse}
     **/
    @GET(API_GET_KITCHENS)
    fun getKitchens(
        @Header("Authorization") token: String,
    ): Observable<Response<GetKitchenResponse>>

    /**
     * This api will refill balance
     * Request Method - POST
     * @return response with {@link RefillBalanceResponse}
     **/
    @POST(API_REFILL_BALANCE)
    fun refillBalance(
        @Header("Authorization") token: String,
        @Body request: RefillBalanceRequest,
    ): Observable<Response<RefillBalanceResponse>>

    /**
     * This api will return list of all users which current user can access
     * Request Method - GET
     * @return response with {@link GetListUserResponse}
     **/
    @GET(API_VIEW_BALANCE)
    fun getAllUsers(
        @Header("Authorization") token: String,
    ): Observable<Response<GetListUserResponse>>

    /**
     * This api will allow user to book kitchen meal
     * Request Method - POST
     * @return response with {@link BookMealResponse}
     **/
    @POST(API_POST_BOOKING)
    fun bookMeal(
        @Header("Authorization") token: String,
        @Body requestBody: BookMealRequest
    ): Observable<Response<BookMealResponse>>

    /**
     * This api will get kitchen meal
     * Request Method - GET
     * @return response with {@link GetMealResponse}
     **/
    @GET(API_GET_MEALS_BY_KITCHENID)
    fun getMeals(
        @Header("Authorization") token: String,
        @Path("kitchenId") kitchenId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<Response<GetMealResponse>>

    /**
     * This api will add seats to ticket
     * Request Method - PUT
     * @return response with {@link BasicResponse}
     **/
    @PUT(API_OUT_BOOKING_CODE)
    fun addSeatsToTicket(
        @Header("Authorization") token: String,
        @Path("booking_code") bookingCode: String,
        @Body requestBody: AddSeatsToTicketRequest
    ): Observable<Response<BasicResponse>>


    /**
     * This api will delete ticket
     * Request Method - DELETE
     * @return response with {@link BasicResponse}
     **/
    @DELETE(API_DELETE_BOOKING)
    fun cancelTicket(
        @Header("Authorization") token: String,
        @Path("booking_code") bookingCode: String,
    ): Observable<Response<BasicResponse>>


    /**
     * This api will return list of user's tickets
     * Request Method - GET
     * @return response with {@link GetTicketsResponse}
     **/
    @GET(API_SEARCH_BOOKING)
    fun getTickets(
        @Header("Authorization") token: String,
        @Query("isdn") isdn: String?,
        @Query("kitchenId") kitchenId: Int?,
        @Query("status") status: Int?,
        @Query("fromDate") fromDate: String?,
        @Query("toDate") toDate: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<Response<GetTicketsResponse>>


    /**
     * This api will return list of user's booking statistics
     * Request Method - GET
     * @return response with {@link GetBookingStatisticsResponse}
     **/
    @GET(API_QUERY_BOOKING_STATISTICS)
    fun getBookingStatistics(
        @Header("Authorization") token: String,
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): Observable<Response<GetBookingStatisticsResponse>>


    /**
     * This api will return scan ticket response
     * Request Method - GET
     * @return response with {@link ScanTicketResponse}
     **/
    @GET(API_SCAN_TICKET)
    fun scanTicket(
        @Header("Authorization") token: String,
        @Query("code") code: String,
    ): Observable<Response<ScanTicketResponse>>


    /**
     * This api will refill balance
     * Request Method - POST
     * @return response with {@link RefillBalanceNewResponse}
     **/
    @POST(API_REFILL_BALANCE_NEW)
    fun getRefillBalanceNew(
        @Header("Authorization") token: String,
        @Body request: RefillBalanceNewRequest,
    ): Observable<Response<RefillBalanceNewResponse>>


    /**
     * This api will return balance and other info of current user
     * Request Method - GET
     * @return response with {@link ViewBalanceResponse}
     **/
    @GET(API_VIEW_BALANCE_NEW)
    fun getViewBalance(
        @Header("Authorization") token: String,
    ): Observable<Response<ViewBalanceResponse>>

}
