/*
 * Gson request body holding one integer, sent under the JSON key adjust.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

data class AddSeatsToTicketRequest (
    @SerializedName("adjust"           ) val adjust           : Int,
)
