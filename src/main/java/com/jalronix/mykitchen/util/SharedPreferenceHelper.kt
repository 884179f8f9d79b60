/*
 * Wraps one private preferences file, APP_PREF, holding the login tokens, phone number, role,
 * chosen kitchen and selected date. Setters write through SharedPreferences.Editor.apply, which
 * updates memory at once and writes to disk in the background. Getters return fixed defaults when
 * a key is absent. A session counts as logged in once setUpLogin has stored all three login
 * values, and logout clears every key and returns the user to LoginActivity.
 */
package com.jalronix.mykitchen.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.jalronix.mykitchen.activity.LoginActivity

class SharedPreferenceHelper {

    companion object {
        private fun getSharedPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
        }

        fun setUpLogin(context: Context, phoneNo: String, accessToken: String, refreshToken: String) {
            val sharedPreferences = getSharedPreference(context)
            sharedPreferences.edit().apply {
                putString(PHONE_NO, phoneNo)
                putString(ACCESS_TOKEN, accessToken)
                putString(REFRESH_TOKEN, refreshToken)
                apply()
            }
        }

        fun setUserInfo(context: Context, userRole: String) {
            val sharedPreferences = getSharedPreference(context)
            sharedPreferences.edit().apply {
                putString(USER_ROLES, userRole)
                apply()
            }
        }

        fun getPhoneNo(context: Context): String? {
            return getSharedPreference(context).getString(PHONE_NO, "")
        }

        /**
         * Returns true only when the phone number, access token and refresh token keys all exist.
         * A stored empty string still counts, because only the key's presence is checked.
         */
        fun isLogInOrNot(context: Context): Boolean =
            getSharedPreference(
                context
            ).contains(PHONE_NO) && getSharedPreference(
                context
            ).contains(
                ACCESS_TOKEN
            ) && getSharedPreference(context).contains(REFRESH_TOKEN)

        fun getRoles(context: Context): String? = getSharedPreference(context).getString(USER_ROLES, "")

        fun setKitchen(context: Context, kitchenId:Int, kitchen: String) {
            val sharedPreferences = getSharedPreference(context)
            sharedPreferences.edit().apply {
                putInt(KITCHEN_ID, kitchenId)
                putString(KITCHEN_NAME, kitchen)
                apply()
            }
        }

        /**
         * When nothing is stored, the kitchen name defaults to "Unknown" and the id to -1.
         */
        fun getKitchen(context: Context): String? = getSharedPreference(context).getString(KITCHEN_NAME, "Unknown")
        fun getKitchenId(context: Context): Int =
            getSharedPreference(context).getInt(KITCHEN_ID, -1)

        /**
         * Checks only the name key, while setKitchen writes the name and id together.
         */
        fun isKitchenChooseOrNot(context: Context): Boolean = getSharedPreference(context).contains(KITCHEN_NAME)

        fun getAccessToken(context: Context): String? = getSharedPreference(context).getString(ACCESS_TOKEN, "")

        fun setSelectedDate(context: Context, date: Long) {
            val sharedPreferences = getSharedPreference(context)
            sharedPreferences.edit().apply {
                putLong(SELECTED_DATE, date)
                apply()
            }
        }

        /**
         * Returns 0 when no date has been saved.
         */
        fun getSelectedDate(context: Context): Long = getSharedPreference(context).getLong(SELECTED_DATE, 0)
        fun logout(context: Context, activity: Activity) {
            // Clearing removes the kitchen and selected date as well as the tokens.
            getSharedPreference(context).edit().clear().apply()
            val intent = LoginActivity.newIntent(context)
            // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task with no older
            // activities under it. finishAffinity then closes the calling activity and the ones
            // below it that share its affinity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            activity.finishAffinity()
        }
    }
}
