/*
 * Carries one kitchen record read by Gson; the Kotlin property name is filled from the JSON key
 * kitchenName.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

data class KitchenVO(
    @SerializedName("kitchenName")
    var name: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("kitchenAddress")
    var kitchenAddress: String,
    @SerializedName("kitchenAdmin")
    var kitchenAdmin: String
)
