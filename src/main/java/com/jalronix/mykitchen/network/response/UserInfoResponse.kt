package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

/**
 * The identity service's userinfo answer: the realm role names of the token's user.
 */
data class UserInfoResponse(
    @SerializedName("userRealmRole")
    val userRealmRole: List<String>
)
