/*
 * Holds a Gson-parsed reply carrying an error code, a message and one UserVO as its result.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.UserVO

data class GetUserResponse(
    @SerializedName("errorCode")
    val errorCode: Int,

    @SerializedName("result")
    val result: UserVO,

    @SerializedName("message")
    val message: String,
)
