/*
 * Gson-mapped reply that pairs an error code and a message with one MealResponse object read from
 * the result key.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class BookMealResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: MealResponse,
    @SerializedName("message")
    val message: String
)
