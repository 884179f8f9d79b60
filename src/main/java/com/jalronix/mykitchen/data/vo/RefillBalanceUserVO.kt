/*
 * Holds a user's identity, contact details and two balance amounts mapped from JSON by Gson, with
 * a short display label from toString.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

data class RefillBalanceUserVO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("balance")
    val balance: Double,
    @SerializedName("hoBalance")
    val hoBalance: Double,
    @SerializedName("department")
    val department: String
) {
    /**
     * Builds the label from the full name and the phone in parentheses, so "Kim" and "0123" give
     * "Kim ( 0123 )".
     */
    override fun toString(): String {
        return "$fullName ( $phoneNumber )"
    }
}
