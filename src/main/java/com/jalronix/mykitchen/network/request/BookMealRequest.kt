/*
 * Request body pairing a meal id and quantity with an array of date strings; equals and hashCode
 * are overridden so that they agree on the array's contents.
 */
package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes dates under the JSON key dateBook.
 */
data class BookMealRequest(
    @SerializedName("mealId") val mealId: Int,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("dateBook") val dates: Array<String>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookMealRequest

        if (mealId != other.mealId) return false
        if (quantity != other.quantity) return false
        if (!dates.contentEquals(other.dates)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mealId
        result = 31 * result + quantity
        // contentHashCode keeps the hash consistent with contentEquals in equals, because an
        // array's default hash follows its identity.
        result = 31 * result + dates.contentHashCode()
        return result
    }
}
