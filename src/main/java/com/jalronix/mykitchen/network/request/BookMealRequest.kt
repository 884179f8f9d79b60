package com.jalronix.mykitchen.network.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes melId under the JSON key mealId and dates under dateBook.
 */
data class BookMealRequest(
    @SerializedName("mealId") val melId: Int,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("dateBook") val dates: Array<String>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookMealRequest

        if (melId != other.melId) return false
        if (quantity != other.quantity) return false
        if (!dates.contentEquals(other.dates)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = melId
        result = 31 * result + quantity
        // contentHashCode pairs with contentEquals above, so equal requests share a hash.
        result = 31 * result + dates.contentHashCode()
        return result
    }
}
