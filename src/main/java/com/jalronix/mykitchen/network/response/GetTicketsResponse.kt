/*
 * Gson-mapped reply whose result key holds a ListTicket, alongside an error code and a message.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class GetTicketsResponse (
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("message") val message: String,
    @SerializedName("result") val result: ListTicket)
