/*
 * Describes one meal ticket from the server: its dates, the meal and kitchen names and ids, a
 * random code and a status. Gson maps these from snake_case JSON keys. The hand-written equals and
 * hashCode let two tickets with equal date lists match.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName

data class MealResponse (
    @SerializedName("date")
    val date: Array<String>,
    @SerializedName("meal_name")
    val mealName: String,
    @SerializedName("kitchen_name")
    val kitchenName: String,
    @SerializedName("kitchen_id")
    val kitchenId: Int ,
    @SerializedName("meal_id")
    val mealId: Int ,
    @SerializedName("random_code")
    val randomCode: String,
    @SerializedName("status")
    val status: String

) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MealResponse

        // Dates must match in count and in order, so ["a", "b"] against ["b", "a"] returns false
        // here.
        if (!date.contentEquals(other.date)) return false
        if (mealName != other.mealName) return false
        if (kitchenName != other.kitchenName) return false
        if (kitchenId != other.kitchenId) return false
        if (mealId != other.mealId) return false
        if (randomCode != other.randomCode) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the dates' contents and folds in each field times 31, in the same
        // order that equals checks them, so equal tickets hash alike.
        var result = date.contentHashCode()
        result = 31 * result + mealName.hashCode()
        result = 31 * result + kitchenName.hashCode()
        result = 31 * result + kitchenId
        result = 31 * result + mealId
        result = 31 * result + randomCode.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}
