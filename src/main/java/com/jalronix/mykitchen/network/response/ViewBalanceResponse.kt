/*
 * Wraps a paged answer: Gson reads an error code and a message beside a result whose content holds
 * ViewBalanceVO rows and whose size is a count.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.ViewBalanceVO

data class ViewBalanceResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("result")
    val result: ListViewBalance
) {
    data class ListViewBalance(
        @SerializedName("content")
        val content: List<ViewBalanceVO>,
        @SerializedName("size")
        val size: Int
    )
}
