/*
 * Gson request body where the property isDn is written under the JSON key isdn and balance is sent
 * as a Double.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

data class RefillBalanceRequest(
    @SerializedName("isdn") val isDn: String,
    @SerializedName("kitchenId") val kitchenId: Int,
    @SerializedName("balance") val balance: Double,
)
