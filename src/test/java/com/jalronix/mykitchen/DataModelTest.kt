/*
 * Pins how MyKitchenDataImpl sorts HTTP outcomes. A local HttpServer takes TestBackend's port and
 * answers every request with the same JSON body under a status code that the test varies. For each
 * code one statistics call runs, and outcome() reports whether the LiveData got a value or which
 * of the three callbacks fired.
 */
package com.jalronix.mykitchen

import com.jalronix.mykitchen.data.model.MyKitchenDataImpl
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DataModelTest {

    private lateinit var server: HttpServer
    /**
     * Volatile because the server thread reads status while the test thread sets it.
     */
    @Volatile private var status = 200

    @Before
    fun setUp() {
        // Stopping what fresh() returns frees TestBackend.port for this server.
        TestBackend.fresh().stop()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", TestBackend.port), 0)
        server.createContext("/") { exchange ->
            val body = """{"errorCode":0,"message":"ok","result":{"content":[]}}""".toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        // status 0 marks the test's own stop, so the server is not stopped twice; fresh() then
        // restores TestBackend for later tests.
        if (status != 0) server.stop(0)
        TestBackend.fresh()
    }

    /** One statistics call through MyKitchenDataImpl; says which way its answer went. */
    private fun outcome(): String {
        // In argument order, the three lambdas stand for an expired session, no authorization and
        // any other failure; the observer records a delivered value.
        var seen: String? = null
        MyKitchenDataImpl().getBookingStatistics("token", "2024-01-01", "2024-01-08", null, null,
            { seen = "session expired" }, { seen = "not authorized" }, { seen = "failure" })
            .observeForever { seen = "value ${it?.errorCode}" }
        waitUntil { seen != null }
        return seen!!
    }

    @Test
    fun mapsStatusCodesToValueOrCallbacks() {
        // Only 200 and 201 deliver a value; 400 and 401 both count as an expired session, and 403
        // alone counts as not authorized.
        val expected = mapOf(
            200 to "value 0", 201 to "value 0", 202 to "failure", 400 to "session expired",
            401 to "session expired", 403 to "not authorized", 404 to "failure", 500 to "failure"
        )
        for ((code, answer) in expected) {
            status = code
            assertEquals("HTTP $code", answer, outcome())
        }
        server.stop(0)
        status = 0
        // With nothing listening on the port, the call must end in the failure callback.
        assertEquals("connection refused", "failure", outcome())
    }
}
