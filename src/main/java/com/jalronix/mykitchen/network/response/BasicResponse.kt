/*
 * Gson-mapped JSON reply that carries only a numeric error code and a message.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class BasicResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("message")
    val message: String
)
