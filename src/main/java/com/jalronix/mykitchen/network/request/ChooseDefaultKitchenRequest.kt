/*
 * Gson request body sending a msisdn string and a kitchenType string.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

data class ChooseDefaultKitchenRequest (
    @SerializedName("msisdn"      ) val msisdn       : String,
    @SerializedName("kitchenType" ) val kitchenType  : String
)
