/*
 * Wraps a login reply: an error code, a TokenInfo result and a message, all read by Gson.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: TokenInfo,
    @SerializedName("message")
    val message: String)
