/*
 * Represents one booked ticket as Gson reads it, nesting the booked meal as a MealVO under the
 * meal key.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

/**
 * Book and scan times arrive as Long values, while bookDate stays a string.
 */
data class TicketVO(
    @SerializedName("id")
    val id: Int,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("bookTime")
    val bookTime: Long,
    @SerializedName("scanTime")
    val scanTime: Long,
    @SerializedName("code")
    val code: String,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("bookDate")
    val bookDate: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("meal")
    val meal: MealVO
)
