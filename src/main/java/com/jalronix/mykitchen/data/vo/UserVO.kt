/*
 * Holds one user's profile as Gson maps it from a JSON object, each field under a key of its own
 * name.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

data class UserVO(
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("department")
    val department: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("balance")
    val balance: Double
)
