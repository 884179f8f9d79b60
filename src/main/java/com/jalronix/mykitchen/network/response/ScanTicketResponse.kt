/*
 * Wraps the reply to a ticket scan, carrying the scanned meal as a MealResponse result.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class ScanTicketResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: MealResponse,
    @SerializedName("message")
    val message: String
)
