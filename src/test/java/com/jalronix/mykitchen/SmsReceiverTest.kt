/*
 * Builds a raw SMS-DELIVER PDU by hand and wraps it in an SMS_RECEIVED broadcast with the 3gpp
 * format. It then checks that the receiver registered in the manifest shows the sender and text in
 * a toast. The receiver is found through the package manager and created by reflection, so the
 * test fails if the manifest entry is missing or names a different class.
 */
package com.jalronix.mykitchen

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import com.jalronix.mykitchen.util.MySmsReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {

    /** A GSM SMS-DELIVER PDU (no SMSC, national number, 7-bit default alphabet) of plain ASCII text. */
    private fun deliverPdu(from: String, text: String): ByteArray {
        val out = ByteArrayOutputStream()
        // The address length byte counts digits, not bytes. The digits then go two per byte with
        // each pair swapped, and an odd count is padded with F. So "09" is written as 0x90, and
        // the final lone "1" becomes "1F", written as 0xF1.
        out.write(byteArrayOf(0x00, 0x04, from.length.toByte(), 0x81.toByte()))
        (if (from.length % 2 == 1) from + "F" else from).chunked(2)
            .forEach { out.write(Integer.parseInt(it.reversed(), 16)) }
        out.write(byteArrayOf(0x00, 0x00, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00)) // PID, DCS, time stamp
        // The user-data length counts characters (septets), not the packed bytes that follow.
        out.write(text.length)
        // Packs each 7-bit code after the previous ones, low bits first. For example, "Y" (0x59)
        // then "o" (0x6f) give acc 0x37D9 after 14 bits, so 0xD9 is written and 0x37 carries six
        // bits forward.
        var bits = 0
        var acc = 0
        text.forEach { c ->
            acc = acc or ((c.code and 0x7f) shl bits)
            bits += 7
            while (bits >= 8) { out.write(acc and 0xff); acc = acc ushr 8; bits -= 8 }
        }
        // Flushes the last partial byte; its unused high bits stay zero.
        if (bits > 0) out.write(acc)
        return out.toByteArray()
    }

    @Test
    fun smsBroadcastShowsItsTextInAToast() {
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", arrayOf<Any>(deliverPdu("09420000001", "Your OTP is 123456")))
            .putExtra("format", "3gpp")
        // The receiver comes from the manifest, as the system finds it. (Robolectric delivers
        // sendBroadcast to manifest receivers only when test_config.properties names the manifest.)
        val found = context.packageManager.queryBroadcastReceivers(intent, 0)
        assertEquals(listOf(MySmsReceiver::class.java.name), found.map { it.activityInfo.name })
        val receiver = Class.forName(found[0].activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
        receiver.onReceive(context, intent)
        // Runs whatever the receiver posted to the main thread, so the toast exists before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("SMS from 09420000001 :Your OTP is 123456 ", ShadowToast.getTextOfLatestToast())
    }
}
