/*
 * Gson-mapped reply with the same error code and message, plus a ListMeal read from the result
 * key.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetMealResponse (
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("message") val message: String,
    @SerializedName("result") val result: ListMeal)
