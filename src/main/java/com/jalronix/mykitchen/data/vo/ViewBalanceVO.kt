/*
 * Holds one user's balance record as parsed by Gson; mainBalance stays a String here, unlike the
 * Double balance in UserInfoVo.
 */
package com.jalronix.mykitchen.data.vo

import com.google.gson.annotations.SerializedName

data class ViewBalanceVO(
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("kitchenId")
    val kitchenId: Int,
    @SerializedName("department")
    val department: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("mainBalance")
    val mainBalance: String,
    @SerializedName("id")
    val id: Long
){
    /**
     * Shows name and phone, so fullName Ann with phoneNumber 555 gives "Ann ( 555 )".
     */
    override fun toString(): String {
        return "$fullName ( $phoneNumber )"
    }
}
