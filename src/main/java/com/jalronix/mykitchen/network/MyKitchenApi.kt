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
    @GET("authenticate/v3.0/otp")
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
    @GET("my-kitchen/v1.0/users/info-user")
    fun getUserInfoNew(
        @Header("Authorization") token: String
    ): Observable<Response<GetUserInfoResponse>>


    /**
     * This api will create user account
     * Request Method - POST
     * @return response with {@link JsonElement}
     **/
    @POST("my-kitchen/v1.0/create-account")
    fun createAccount(
        @Body request: UserInfoRequest
    ): Observable<Response<JsonElement>>

    /**
     * This api will login user and response user information
     * Request Method - GET
     * @return response with {@link LoginResponse}
     **/
    @GET("authenticate/v3.0/otp/auth")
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
    @GET("my-kitchen/v1.0/users")
    fun getUserData(
        @Header("Authorization") token: String,
    ): Observable<Response<GetUserResponse>>

    /**
     * This api will allow user to choose default kitchen
     * Request Method - POST
     * @return response with {@link GetUserResponse}
     **/
    @POST("my-kitchen/v1.0/users/choose-default-kitchen")
    fun chooseDefaultKitchen(
        @Header("Authorization") token: String,
        @Body requestBody: ChooseDefaultKitchenRequest
    ): Observable<Response<GetUserResponse>>

    /**
     * This api will return list of kitchens which current user can access
     * Request Method - GET
     * @return response with {@link GetKitchenResponse}
     **/
    @GET("my-kitchen/v1.0/kitchens")
    fun getKitchens(
        @Header("Authorization") token: String,
    ): Observable<Response<GetKitchenResponse>>

    /**
     * This api will refill balance
     * Request Method - POST
     * @return response with {@link RefillBalanceResponse}
     **/
    @POST("my-kitchen/v1.0/users/action/refill")
    fun refillBalance(
        @Header("Authorization") token: String,
        @Body request: RefillBalanceRequest,
    ): Observable<Response<RefillBalanceResponse>>

    /**
     * This api will return list of all users which current user can access
     * Request Method - GET
     * @return response with {@link GetListUserResponse}
     **/
    @GET("my-kitchen/v1.0/users/all")
    fun getAllUsers(
        @Header("Authorization") token: String,
    ): Observable<Response<GetListUserResponse>>

    /**
     * This api will allow user to book kitchen meal
     * Request Method - POST
     * @return response with {@link BookMealResponse}
     **/
    @POST("my-kitchen/v1.0/book")
    fun bookMeal(
        @Header("Authorization") token: String,
        @Body requestBody: BookMealRequest
    ): Observable<Response<BookMealResponse>>

    /**
     * This api will get kitchen meal
     * Request Method - GET
     * @return response with {@link GetMealResponse}
     **/
    @GET("my-kitchen/v1.0/kitchen/{kitchenId}/meals")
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
    @PUT("my-kitchen/v1.0/book/{booking_code}")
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
    @DELETE("my-kitchen/v1.0/book/{booking_code}")
    fun cancelTicket(
        @Header("Authorization") token: String,
        @Path("booking_code") bookingCode: String,
    ): Observable<Response<BasicResponse>>


    /**
     * This api will return list of user's tickets
     * Request Method - GET
     * @return response with {@link GetTicketsResponse}
     **/
    @GET("my-kitchen/v1.0/book/search")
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
    @GET("my-kitchen/v1.0/book/query")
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
    @GET("my-kitchen/v1.0/scan")
    fun scanTicket(
        @Header("Authorization") token: String,
        @Query("code") code: String,
    ): Observable<Response<ScanTicketResponse>>


    /**
     * This api will refill balance
     * Request Method - POST
     * @return response with {@link RefillBalanceNewResponse}
     **/
    @POST("my-kitchen/v1.0/users/v2/action/refill")
    fun getRefillBalanceNew(
        @Header("Authorization") token: String,
        @Body request: RefillBalanceNewRequest,
    ): Observable<Response<RefillBalanceNewResponse>>


    /**
     * This api will return balance and other info of current user
     * Request Method - GET
     * @return response with {@link ViewBalanceResponse}
     **/
    @GET("my-kitchen/v1.0/users/v2/all")
    fun getViewBalance(
        @Header("Authorization") token: String,
    ): Observable<Response<ViewBalanceResponse>>

}
