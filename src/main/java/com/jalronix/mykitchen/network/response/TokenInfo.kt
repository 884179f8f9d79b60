/*
 * Pairs the two token strings Gson reads from one JSON object, each under a key of its own name.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("refreshToken")
    val refreshToken: String
)
