/*
 * Describes one meal, with its open, start and end times kept as the raw strings Gson reads.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

data class MealVO(
    @SerializedName("id")
    val id: Int,
    @SerializedName("mealName")
    val mealName: String,
    @SerializedName("openTime")
    val openTime: String,
    @SerializedName("startTime")
    val startTime: String,
    @SerializedName("endTime")
    val endTime: String
)
