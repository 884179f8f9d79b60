/*
 * Wraps the server reply to a balance refill: an error code, a message and a RefillBalanceUserVO
 * result.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.RefillBalanceUserVO

data class RefillBalanceNewResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: RefillBalanceUserVO,
    @SerializedName("message")
    val message: String
)
