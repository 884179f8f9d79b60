/*
 * Gson-mapped reply whose result key is parsed directly into the data-layer UserInfoVo type,
 * alongside an error code and a message.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.UserInfoVo

data class GetUserInfoResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: UserInfoVo,
    @SerializedName("message")
    val message: String
)
