/*
 * Gson-mapped reply that wraps an error code and a message around a ListBookingStatistics object
 * from the result key.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetBookingStatisticsResponse(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("result")
    val result: ListBookingStatistics,
    @SerializedName("message")
    val message: String
)
