/*
 * Holds per-date, per-meal seat counts that Gson fills from the JSON keys named in the
 * annotations.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key absent from the JSON leaves 0 or an empty string.
 */
data class BookingStatisticsVO(
    @SerializedName("date")
    var date: Long = 0,

    @SerializedName("mealId")
    var mealId: String = "",

    @SerializedName("mealName")
    var mealName: String = "",

    @SerializedName("bookedSeats")
    var bookedSeats: Int = 0,

    @SerializedName("usedSeats")
    var usedSeats: Int = 0,

    @SerializedName("canceledSeats")
    var canceledSeats: Int = 0,
    
    @SerializedName("mealNameByInteger")
    var mealNameByInteger: String = ""
)
