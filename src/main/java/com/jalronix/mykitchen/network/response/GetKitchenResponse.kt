/*
 * Gson-mapped reply with an error code, a message and a ListKitchen object taken from the result
 * key.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetKitchenResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: ListKitchen,
    @SerializedName("message")
    val message: String
)
