/*
 * Gson-mapped reply with an error code, a message and a ListUser result, matched by key rather
 * than by field order.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetListUserResponse (
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("message") val message: String,
    @SerializedName("result") val result: ListUser
)
