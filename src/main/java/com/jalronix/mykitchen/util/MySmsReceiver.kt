/*
 * Receives incoming SMS broadcasts, rebuilds the message from its PDUs and shows the accumulated
 * text in a toast. For each PDU it appends the sender and body to one running string. It then
 * takes the last seven characters of that string, trimmed, as the code. The receiver keeps no
 * state between broadcasts.
 */
package com.jalronix.mykitchen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.SmsMessage
import android.util.Log
import android.widget.Toast

class MySmsReceiver: BroadcastReceiver() {

    companion object {
        private val TAG = MySmsReceiver::class.java.simpleName
        /**
         * Extra key under which the broadcast carries the raw PDU byte arrays.
         */
        const val pdu_type = "pdus"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The !! throws if the intent carries no extras.
        val bundle: Bundle = intent.extras!!
        val format = bundle.getString("format")
        val pdusObj: Array<Any?>? = bundle.get(pdu_type) as Array<Any?>?
        if (pdusObj != null) {
            val isVersionM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            var currentSMS: Array<SmsMessage?> = arrayOfNulls(pdusObj.size)
            var message = ""
            for (i in currentSMS.indices) {
                // From API 23 on, the format extra is passed along so each PDU is parsed in the
                // encoding the broadcast names.
                if (isVersionM) {
                    val pdus = pdusObj[i] as ByteArray
                    currentSMS[i] = SmsMessage.createFromPdu(pdus, format)
                } else {
                    val pdus = pdusObj[i] as ByteArray
                    currentSMS[i] = SmsMessage.createFromPdu(pdus)
                }
                // message is not reset for each PDU. With several PDUs it holds all of them, and
                // each toast shows the longer text.
                message = message + "SMS from " + currentSMS[i]?.originatingAddress + " :"
                message += currentSMS[i]?.messageBody + " "
                Log.i(TAG, "onReceive: message length=${message.length}")
                if(message.isNotEmpty()){
                    // The OTP is taken from the last 7 characters of the message
                    val lastIndex = message.length - 7
                    Log.i(TAG,"lastIndex=$lastIndex")
                    val otp:String = message.substring(lastIndex)
                    Log.i(TAG, "OTP length=${otp.length}")
                    // Trimming drops the space appended after each body. For example, a body
                    // ending in "123456" leaves "123456 " as the last seven characters and
                    // "123456" after trimming.
                    val finalOTP = otp.trim()
                    Log.i(TAG, "OTP length=${otp.length}")
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    Log.i(TAG, "OTP received")
                }
            }
        }
    }
}
