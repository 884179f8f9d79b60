/*
 * Gson request body of three strings, each sent under a JSON key that matches its property name.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

data class UserInfoRequest(
    @SerializedName("employeeName") val employeeName: String,
    @SerializedName("department") val department: String,
    @SerializedName("phoneNumber") val phoneNumber: String,
)
