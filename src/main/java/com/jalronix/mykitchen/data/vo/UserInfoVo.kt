/*
 * Immutable user profile with balance and kitchen, filled by Gson from JSON.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key must match its JSON field name exactly.
 */
data class UserInfoVo(
    @SerializedName("id")
    val id: Long,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("department")
    val department: String,
    @SerializedName("balance")
    val balance: Double,
    @SerializedName("kitchenId")
    val kitchenId: Int,
    @SerializedName("nameKitchen")
    val nameKitchen: String
)
