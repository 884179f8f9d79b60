/*
 * Gson-mapped reply with just an error code and a message, and no result field.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetOtpResponse (
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("message") val message: String
)
