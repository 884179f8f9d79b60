package com.jalronix.mykitchen

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jalronix.mykitchen.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start: Robolectric creates MyKitchenApplication and launches the launcher
 * activity, LoginActivity, against the servers that mykitchen.apigw.url and
 * mykitchen.keycloak.url point at. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val phoneView = activity.findViewById<EditText>(R.id.etPhoneNumber)
        println("${activity.javaClass.simpleName} is showing" +
                if (phoneView.visibility == View.VISIBLE) " its phone-number view" else "")
    }
}
