package com.jalronix.mykitchen.network

import com.jalronix.mykitchen.network.response.UserInfoResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * An expired or bad token arrives as a Response with a non-success code, not as a stream error.
 * The token goes verbatim into the Authorization header.
 */
interface KeycloakApi {

    /**
     * This api will return user info which is get from keycloak
     * Request Method - GET
     * @return response with {@link UserInfoResponse}
     **/
    @GET("auth/realms/test/protocol/openid-connect/userinfo")
    fun getUserInfo(
        @Header("Authorization") token: String,
    ): Observable<Response<UserInfoResponse>>
}
