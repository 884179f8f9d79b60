/*
 * Holds one page of users as the server returns it, plus the paging fields that Gson fills from
 * the JSON keys named in the annotations. equals and hashCode are written by hand because content
 * is an array.
 */
package com.jalronix.mykitchen.network.response

import com.google.gson.annotations.SerializedName
import com.jalronix.mykitchen.data.vo.UserVO

data class ListUser(
    @SerializedName("content")
    val content: Array<UserVO>,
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
    val number: Int
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ListUser

        // contentEquals checks the length and then each UserVO in order with its own equals, so
        // the same users in another order do not match.
        if (!content.contentEquals(other.content)) return false
        if (totalPages != other.totalPages) return false
        if (totalElements != other.totalElements) return false
        if (isLast != other.isLast) return false
        if (numberOfElements != other.numberOfElements) return false
        if (sort != other.sort) return false
        if (isFirst != other.isFirst) return false
        if (size != other.size) return false
        if (number != other.number) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order that equals checks them, so equal pages get equal
        // hashes; an empty content array gives 1, and totalPages 2 then makes 31 * 1 + 2 = 33.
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
