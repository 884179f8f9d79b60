/*
 * Gson request body in which balance is a string and there is no kitchenId, unlike
 * RefillBalanceRequest.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

data class RefillBalanceNewRequest(
    @SerializedName("isdn") val isdn: String,
    @SerializedName("balance") val balance: String,
)
