package com.jalronix.mykitchen

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalronix.mykitchen.stubs.BackendStub
import com.jalronix.mykitchen.util.SharedPreferenceHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** A kitchen master and a plain user of stubs/seed.json. */
const val MASTER_PHONE = "09420000001"
const val USER_PHONE = "09420000002"

/**
 * The backend stand-in for the tests. DataAgentImpl reads the base URLs once, so the port stays
 * the same for the whole run; fresh() gives each test the seed state on that port.
 */
object TestBackend {
    var port = 0
        private set
    lateinit var stub: BackendStub

    fun fresh(seedFile: String = "stubs/seed.json"): BackendStub {
        if (port != 0) stub.stop()
        stub = BackendStub(seedFile)
        port = stub.start(port)
        System.setProperty("mykitchen.apigw.url", "http://127.0.0.1:$port/")
        System.setProperty("mykitchen.keycloak.url", "http://127.0.0.1:$port/")
        return stub
    }

    /** An access token from the stand-in's own one-time code flow. */
    fun accessToken(phone: String): String {
        call("authenticate/v3.0/otp?isdn=$phone")
        val result = call("authenticate/v3.0/otp/auth?isdn=$phone&otp=${stub.lastOtp(phone)}")
        return Gson().fromJson(result, JsonObject::class.java)["result"].asJsonObject["accessToken"].asString
    }

    private fun call(path: String): String {
        val connection = URL("http://127.0.0.1:$port/$path").openConnection() as HttpURLConnection
        connection.setRequestProperty("client_id", "YOUR_CLIENT_ID")
        connection.setRequestProperty("client_secret", "YOUR_CLIENT_SECRET")
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}

/** The seed with kitchen 1 named otherwise than the app's own "9 Miles Kitchen". */
fun renamedKitchenSeed(): String = File.createTempFile("seed", ".json").apply {
    deleteOnExit()
    writeText(File("stubs/seed.json").readText().replace("\"9 Miles Kitchen\"", "\"Nine Miles Kitchen\""))
}.path

val context: Context get() = RuntimeEnvironment.getApplication()

/** Stores a login as LoginPresenter does, with the stand-in's token and the user's own roles. */
fun logIn(phone: String) {
    SharedPreferenceHelper.setUpLogin(context, phone, TestBackend.accessToken(phone), "refresh")
    SharedPreferenceHelper.setUserInfo(context, TestBackend.stub.user(phone)!!.roles.joinToString(","))
}

/** Runs the main looper until the condition holds; answers come back from Schedulers.io(). */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row's view at a position, once the list is laid out on a tall screen. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 10000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
