/*
 * Holds app-wide constants: service base URLs, request path templates, shared-preference keys,
 * meal names and client identifiers.
 */
package com.jalronix.mykitchen.util

const val APIGW_BASE_URL = "https://gateway.example/"
const val KEYCLOAK_BASE_URL = "https://identity.example/"
/**
 * Preference key for the date that SharedPreferenceHelper.setSelectedDate saves.
 */
const val SELECTED_DATE = "selected_date"

const val INVALID_PHONE_NO = "Invalid phone number"
const val KITCHEN_MASTER = "kitchen_master"
const val QR_CODE_WIDTH = 860
const val SECRET_KEY = "YOUR_SECRET_KEY"


//SharedPreference Key
const val APP_PREF = "myKitchenPref"
/**
 * These are the keys SharedPreferenceHelper uses in the APP_PREF file. Renaming one leaves values
 * saved under the old key unread.
 */
const val REFRESH_TOKEN = "refresh_token"
const val ACCESS_TOKEN = "access_token"
const val UMA_AUTHORIZATION = "uma_authorization"
const val USER_ROLES = "user_role"
const val PHONE_NO = "phone_no"
const val KITCHEN_ID = "kitchen_id"
const val KITCHEN_NAME = "kitchen_name"

//API URLS
const val API_LOGIN_OTP = "authenticate/v3.0/otp"
const val API_LOGIN = "authenticate/v3.0/otp/auth"
const val API_CREATE_ACC = "my-kitchen/v1.0/create-account"
const val API_GET_KITCHENS = "my-kitchen/v1.0/kitchens"
const val API_CHOOSE_DEFAULT_KITCHEN = "my-kitchen/v1.0/users/choose-default-kitchen"
/**
 * Segments in braces, such as {kitchenId} and {booking_code}, are placeholders to be filled in for
 * each request.
 */
const val API_GET_MEALS_BY_KITCHENID = "my-kitchen/v1.0/kitchen/{kitchenId}/meals"
const val API_POST_BOOKING = "my-kitchen/v1.0/book"
const val API_DELETE_BOOKING = "my-kitchen/v1.0/book/{booking_code}"
const val API_SEARCH_BOOKING = "my-kitchen/v1.0/book/search"
const val API_QUERY_BOOKING_STATISTICS = "my-kitchen/v1.0/book/query"
const val API_REFILL_BALANCE = "my-kitchen/v1.0/users/action/refill"
const val API_REFILL_BALANCE_NEW = "my-kitchen/v1.0/users/v2/action/refill"
const val API_VIEW_BALANCE = "my-kitchen/v1.0/users/all"
const val API_VIEW_BALANCE_NEW = "my-kitchen/v1.0/users/v2/all"
const val API_SCAN_TICKET = "my-kitchen/v1.0/scan"
const val API_GET_USERS = "my-kitchen/v1.0/users"
const val API_GET_USER_INFO = "my-kitchen/v1.0/users/info-user"
/**
 * Uses the same path as API_DELETE_BOOKING.
 */
const val API_OUT_BOOKING_CODE = "my-kitchen/v1.0/book/{booking_code}"


//Kitchen
const val NINE_MILE = "9 Miles Kitchen"
/**
 * BookingStatisticHashMapData matches these exact strings to rank meals within a day. A name with
 * different case or spelling ranks -1.
 */
const val BREAKFAST = "Breakfast"
const val LUNCH = "Lunch"
const val DINNER = "Dinner"

//Auth client and scope
const val CLIENT_ID = "YOUR_CLIENT_ID"
const val OFFLINE_ACCESS = "offline_access"
