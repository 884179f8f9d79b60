/*
 * Gson-mapped statistics row holding a meal id and name, a quantity, an integer status code and a
 * bookDate kept as a Long.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class BookingStatistics(
    @SerializedName("mealId")
    val mealId: Int,
    @SerializedName("mealName")
    val mealName: String,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("bookDate")
    val bookDate: Long
)
