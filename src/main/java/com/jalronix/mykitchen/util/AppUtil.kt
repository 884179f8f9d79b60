package com.jalronix.mykitchen.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.OkHttpClient
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A book date is yyyy-MM-dd and a meal time HH:mm:ss.
 */
private const val BOOK_DATE_FORMAT = "yyyy-MM-dd"
private const val MEAL_TIME_FORMAT = "HH:mm:ss"
private const val BOOK_DATE_TIME_FORMAT = "$BOOK_DATE_FORMAT $MEAL_TIME_FORMAT"

fun Context.isConnectionAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

@JvmName("isConnectionAvailableOf")
fun isConnectionAvailable(context: Context): Boolean = context.isConnectionAvailable()

/**
 * The roles LoginPresenter stored, comma separated, as a list.
 */
fun Context.getUserRoles(): List<String>? = SharedPreferenceHelper.getRoles(this)?.split(",")

@JvmName("getUserRolesOf")
fun getUserRoles(context: Context): List<String>? = context.getUserRoles()

fun Context.getSSLConfig(): OkHttpClient = OkHttpClient.Builder().build()

fun getToday(): Long = Calendar.getInstance().timeInMillis

fun getCurrentDate(): Date? = Date()

/**
 * The meal's time on this book date, or null when either does not parse.
 */
fun String.getBookingDate(time: String): Date? = try {
    SimpleDateFormat(BOOK_DATE_TIME_FORMAT, Locale.US).parse("$this $time")
} catch (e: ParseException) {
    null
}

/**
 * 1 when this date is after the other, 0 when equal, -1 when before.
 */
fun Date.compareDate(other: Date): Int = compareTo(other)

fun String.getCompareValue(time: String): Long = getBookingDate(time)?.time ?: 0L

/**
 * This is a book date followed directly by a meal time; true once that moment has passed.
 */
fun String.isOldTicket(): Boolean =
    SimpleDateFormat(BOOK_DATE_FORMAT + MEAL_TIME_FORMAT, Locale.US).parse(this)!!.before(Date())

fun String.getMonthFromDate(): String =
    SimpleDateFormat("MMM", Locale.US).format(SimpleDateFormat(BOOK_DATE_FORMAT, Locale.US).parse(this)!!)

fun String.getDayFromDate(): String =
    SimpleDateFormat("dd", Locale.US).format(SimpleDateFormat(BOOK_DATE_FORMAT, Locale.US).parse(this)!!)

fun Int.getStatusAsString(): String = when (this) {
    0 -> "Booked"
    1 -> "Used"
    2 -> "Canceled"
    else -> "Unknown"
}

fun Long.getTicketDateTime(): String = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(Date(this))

fun getCurrentLongDate(date: Long): String = SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(Date(date))

/**
 * The text drawn as a black on white QR code, QR_CODE_WIDTH pixels square.
 */
fun String.textToBitmap(): Bitmap {
    val matrix = QRCodeWriter().encode(this, BarcodeFormat.QR_CODE, QR_CODE_WIDTH, QR_CODE_WIDTH)
    val pixels = IntArray(matrix.width * matrix.height) {
        if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}
