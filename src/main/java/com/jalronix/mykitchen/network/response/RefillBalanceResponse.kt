/*
 * Wraps a balance refill reply whose result is a full UserVO, alongside the error code and
 * message.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.UserVO

data class RefillBalanceResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: UserVO,
    @SerializedName("message")
    val message: String
)
