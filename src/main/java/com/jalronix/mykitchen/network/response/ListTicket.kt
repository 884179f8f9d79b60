/*
 * Models one Gson-parsed page of TicketVO items alongside paging counts and flags, each bound to
 * the JSON key in its annotation. Because the data class holds an array, equals and hashCode are
 * written out so that pages with equal tickets match and hash the same.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.TicketVO

data class ListTicket(
    @SerializedName("content")
    val content: Array<TicketVO>,

    @SerializedName("totalPages")
    val totalPages: Int,

    @SerializedName("totalElements")
    val totalElements: Int,

    @SerializedName("isLast")
    val isLast: Boolean,

    @SerializedName("numberOfElements")
    val numberOfElements: Int,

    @SerializedName("sort")
    val sort: String,

    @SerializedName("isFirst")
    val isFirst: Boolean,

    @SerializedName("size")
    val size: Int,

    @SerializedName("number")
    val number: Int,
) {
    // The content array is compared by its elements, not by reference
    override fun equals(other: Any?): Boolean {
        // The same instance short-circuits to true without comparing any field.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The class check above proves the type but does not smart-cast, hence this cast.
        other as ListTicket

        if (!content.contentEquals(other.content)) return false
        if (totalPages != other.totalPages) return false
        if (totalElements != other.totalElements) return false
        if (isLast != other.isLast) return false
        if (numberOfElements != other.numberOfElements) return false
        if (sort != other.sort) return false
        if (isFirst != other.isFirst) return false
        if (size != other.size) return false
        return number == other.number
    }

    override fun hashCode(): Int {
        // The array's content hash keeps hashCode consistent with equals; an empty array seeds 1,
        // and with a totalPages of 0 the next step gives 31.
        var result = content.contentHashCode()
        result = 31 * result + totalPages
        result = 31 * result + totalElements
        result = 31 * result + isLast.hashCode()
        result = 31 * result + numberOfElements
        result = 31 * result + sort.hashCode()
        result = 31 * result + isFirst.hashCode()
        result = 31 * result + size
        result = 31 * result + number
        return result
    }
}
