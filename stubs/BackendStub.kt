// Stands in for the two servers the app talks to and that can't be had here: the kitchen API
// gateway (network/MyKitchenApi) and the identity service (network/KeycloakApi). A plain in-memory
// stand-in on one HttpServer: its state is loaded from a small seed file (stubs/seed.json), and
// every answer is computed from that state and the request. One-time codes are printed on the
// console in place of the SMS.
package com.jalronix.mykitchen.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException

const val DEFAULT_PORT = 8089
const val ROLE_KITCHEN_MASTER = "kitchen_master"
const val ROLE_USER = "user"

/** Roles the identity service gives every user on top of its own. */
private val DEFAULT_ROLES = listOf("offline_access", "uma_authorization")

private const val STATUS_BOOKED = 0
private const val STATUS_USED = 1
private const val STATUS_CANCELED = 2

class Client(val id: String = "", val secret: String = "")

class Kitchen(val id: Int = 0, val name: String = "", val address: String = "", val admin: String = "")

class Meal(
    val id: Int = 0,
    val kitchenId: Int = 0,
    val mealName: String = "",
    val openTime: String = "",
    val startTime: String = "",
    val endTime: String = ""
)

class User(
    var id: Long = 0,
    var phoneNumber: String = "",
    val fullName: String = "",
    val department: String = "",
    var balance: Double = 0.0,
    var hoBalance: Double = 0.0,
    var defaultKitchen: Int = 1,
    val roles: List<String> = emptyList()
) {
    val isKitchenMaster: Boolean get() = roles.contains(ROLE_KITCHEN_MASTER)

    /** Kitchen 1 keeps its money in balance, every other kitchen in hoBalance. */
    fun balanceOf(kitchenId: Int): Double = if (kitchenId == 1) balance else hoBalance
}

class Ticket(
    val id: Int,
    val phoneNumber: String,
    val bookTime: Long,
    var scanTime: Long,
    val code: String,
    var quantity: Int,
    val bookDate: String,
    var status: Int,
    val mealId: Int
)

private class Seed(
    val client: Client = Client(),
    val kitchens: List<Kitchen> = emptyList(),
    val meals: List<Meal> = emptyList(),
    val users: List<User> = emptyList()
)

private class Otp(val code: String, var used: Boolean = false)

/** A non-2xx answer; the app reads only the status code of these. */
private class HttpError(val status: Int, message: String) : Exception(message)

/**
 * Gives the one form "09…" for the forms the app sends: "959…" (registration adds "95"), "09…"
 * and "9…" (login sends the number as typed). Null when the text is no such number.
 */
fun normalisePhone(raw: String?): String? {
    val digits = raw?.trim()?.removePrefix("+") ?: return null
    if (digits.isEmpty() || !digits.all { it in '0'..'9' }) return null
    val local = when {
        digits.startsWith("959") && digits.length >= 11 -> digits.substring(2)
        digits.startsWith("09") -> digits.substring(1)
        digits.startsWith("9") -> digits
        else -> return null
    }
    return "0$local"
}

class BackendStub(seedFile: String = "stubs/seed.json") {

    private val gson = Gson()
    private val random = SecureRandom()
    private val client: Client
    private val kitchens = LinkedHashMap<Int, Kitchen>()
    private val meals = LinkedHashMap<Int, Meal>()
    private val otps = HashMap<String, Otp>()
    private val accessTokens = HashMap<String, String>()
    private var server: HttpServer? = null
    private var nextTicketId = 1

    /** Users by phone number in the "09…" form. */
    val users = LinkedHashMap<String, User>()

    /** Tickets by their code. */
    val tickets = LinkedHashMap<String, Ticket>()

    init {
        val seed = gson.fromJson(File(seedFile).readText(), Seed::class.java)
        client = seed.client
        seed.kitchens.forEach { kitchens[it.id] = it }
        seed.meals.forEach { meals[it.id] = it }
        seed.users.forEachIndexed { index, user ->
            user.phoneNumber = requireNotNull(normalisePhone(user.phoneNumber)) { "bad seed phone ${user.phoneNumber}" }
            if (user.id == 0L) user.id = index + 1L
            users[user.phoneNumber] = user
        }
    }

    fun start(port: Int = 0): Int {
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        httpServer.createContext("/") { exchange -> handle(exchange) }
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last one-time code issued for this number (any of its forms), used or not. */
    @Synchronized
    fun lastOtp(phoneNumber: String): String? = normalisePhone(phoneNumber)?.let { otps[it]?.code }

    @Synchronized
    fun user(phoneNumber: String): User? = normalisePhone(phoneNumber)?.let { users[it] }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            synchronized(this) { 200 to route(exchange) }
        } catch (e: HttpError) {
            e.status to envelope(e.status, e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            500 to envelope(500, e.toString())
        }
        try {
            val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: IOException) {
            // The client has gone; there is no one left to answer.
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Any {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val segments = path.split('/')

        when {
            method == "GET" && path == "authenticate/v3.0/otp" -> return getOtp(exchange, query)
            method == "GET" && path == "authenticate/v3.0/otp/auth" -> return login(exchange, query)
            method == "POST" && path == "my-kitchen/v1.0/create-account" -> return createAccount(readBody(exchange))
        }

        val known = path == "auth/realms/test/protocol/openid-connect/userinfo" ||
                path.startsWith("my-kitchen/v1.0/")
        if (!known) throw HttpError(404, "Not found")
        val user = authenticate(exchange)

        return when {
            // Answers only userRealmRole. Keycloak's userinfo endpoint, following OpenID Connect,
            // always also returns the sub claim that identifies the user, and this stub leaves
            // that claim out.
            method == "GET" && path == "auth/realms/test/protocol/openid-connect/userinfo" ->
                mapOf("userRealmRole" to user.roles + DEFAULT_ROLES.filter { it !in user.roles })
            method == "GET" && path == "my-kitchen/v1.0/users/info-user" -> userInfo(user)
            method == "GET" && path == "my-kitchen/v1.0/kitchens" ->
                envelope(0, "Success", page(kitchens.values.map { kitchenJson(it) }, null, null))
            method == "POST" && path == "my-kitchen/v1.0/users/choose-default-kitchen" ->
                chooseDefaultKitchen(user, readBody(exchange))
            method == "GET" && path == "my-kitchen/v1.0/users/v2/all" -> allUsers(requireMaster(user))
            method == "POST" && path == "my-kitchen/v1.0/users/v2/action/refill" ->
                refill(requireMaster(user), readBody(exchange))
            method == "GET" && segments.size == 5 && path.startsWith("my-kitchen/v1.0/kitchen/") && segments[4] == "meals" ->
                kitchenMeals(segments[3].toIntOrNull(), query)
            method == "POST" && path == "my-kitchen/v1.0/book" -> book(user, readBody(exchange))
            method == "GET" && path == "my-kitchen/v1.0/book/search" -> searchTickets(user, query)
            method == "GET" && path == "my-kitchen/v1.0/book/query" -> bookingStatistics(requireMaster(user), query)
            method == "DELETE" && segments.size == 4 && path.startsWith("my-kitchen/v1.0/book/") ->
                cancelTicket(user, segments[3])
            method == "PUT" && segments.size == 4 && path.startsWith("my-kitchen/v1.0/book/") ->
                changeSeats(user, segments[3], readBody(exchange))
            method == "GET" && path == "my-kitchen/v1.0/scan" -> scan(requireMaster(user), query["code"])
            else -> throw HttpError(404, "Not found")
        }
    }

    // ---- one-time codes, tokens, accounts

    private fun checkClient(exchange: HttpExchange) {
        val headers = exchange.requestHeaders
        if (headers.getFirst("client_id") != client.id || headers.getFirst("client_secret") != client.secret) {
            throw HttpError(401, "Unknown client")
        }
    }

    private fun getOtp(exchange: HttpExchange, query: Map<String, String>): Any {
        checkClient(exchange)
        val phone = normalisePhone(query["isdn"])
        if (phone == null || phone !in users) return envelope(1, "Invalid phone number")
        val code = String.format("%06d", random.nextInt(1000000))
        otps[phone] = Otp(code)
        println("OTP for $phone: $code")
        return envelope(0, "OTP code has been sent to $phone")
    }

    private fun login(exchange: HttpExchange, query: Map<String, String>): Any {
        checkClient(exchange)
        val phone = normalisePhone(query["isdn"])
        val otp = phone?.let { otps[it] }
        if (phone == null || phone !in users) return envelope(1, "Invalid phone number")
        if (otp == null || otp.used || otp.code != query["otp"]) return envelope(1, "Invalid OTP code")
        otp.used = true
        val accessToken = newToken()
        val refreshToken = newToken()
        accessTokens[accessToken] = phone
        return envelope(0, "Login success", mapOf("accessToken" to accessToken, "refreshToken" to refreshToken))
    }

    private fun authenticate(exchange: HttpExchange): User {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: throw HttpError(401, "Unauthorized")
        if (!header.startsWith("Bearer ")) throw HttpError(401, "Unauthorized")
        // Any token handed out by login here is accepted for as long as the stub runs, because
        // entries in accessTokens are never removed. These tokens are random hex strings with no
        // expiry and no claims. For the userinfo path this differs from Keycloak, whose access
        // tokens are signed JWTs that expire and are checked by signature.
        val phone = accessTokens[header.removePrefix("Bearer ").trim()] ?: throw HttpError(401, "Unauthorized")
        return users[phone] ?: throw HttpError(401, "Unauthorized")
    }

    private fun requireMaster(user: User): User {
        if (!user.isKitchenMaster) throw HttpError(403, "Forbidden")
        return user
    }

    /** Answered with the reason under "result", which is the key the app reads either way. */
    private fun createAccount(body: JsonObject): Any {
        val name = body.str("employeeName")?.trim().orEmpty()
        val department = body.str("department")?.trim().orEmpty()
        val phone = normalisePhone(body.str("phoneNumber"))
        val reason = when {
            name.isEmpty() -> "Employee name is required"
            department.isEmpty() -> "Department is required"
            phone == null || !phone.matches(Regex("09\\d{7,9}")) -> "Invalid phone number"
            phone in users -> "Phone number $phone is already registered"
            else -> null
        }
        if (reason != null) return mapOf("errorCode" to 1, "message" to reason, "result" to reason)
        val user = User(
            id = (users.values.map { it.id }.maxOrNull() ?: 0L) + 1,
            phoneNumber = phone!!,
            fullName = name,
            department = department,
            defaultKitchen = kitchens.keys.first(),
            roles = listOf(ROLE_USER)
        )
        users[phone] = user
        val message = "Account for $phone is created"
        return mapOf("errorCode" to 0, "message" to message, "result" to message)
    }

    // ---- users and kitchens

    private fun userInfo(user: User): Any {
        val kitchen = kitchens[user.defaultKitchen]
        return envelope(0, "Success", mapOf(
            "id" to user.id,
            "fullName" to user.fullName,
            "phoneNumber" to user.phoneNumber,
            "department" to user.department,
            "balance" to user.balanceOf(user.defaultKitchen),
            "kitchenId" to user.defaultKitchen,
            "nameKitchen" to (kitchen?.name ?: "")
        ))
    }

    private fun chooseDefaultKitchen(user: User, body: JsonObject): Any {
        val kitchenId = body.str("kitchenType")?.trim()?.toIntOrNull()
        if (kitchenId == null || kitchenId !in kitchens) return envelope(1, "Unknown kitchen")
        user.defaultKitchen = kitchenId
        return envelope(0, "Default kitchen is ${kitchens.getValue(kitchenId).name}", userJson(user))
    }

    /** Every user with the balance of the kitchen master's own kitchen as mainBalance. */
    private fun allUsers(master: User): Any {
        val kitchenId = master.defaultKitchen
        val content = users.values.map {
            mapOf(
                "id" to it.id,
                "fullName" to it.fullName,
                "userName" to it.phoneNumber,
                "kitchenId" to kitchenId,
                "department" to it.department,
                "phoneNumber" to it.phoneNumber,
                "mainBalance" to it.balanceOf(kitchenId).toString()
            )
        }
        return envelope(0, "Success", page(content, null, null))
    }

    private fun refill(master: User, body: JsonObject): Any {
        val target = normalisePhone(body.str("isdn"))?.let { users[it] }
            ?: return envelope(1, "Unknown user")
        val amount = body.str("balance")?.trim()?.toDoubleOrNull()
        if (amount == null || amount.isNaN() || amount.isInfinite() || amount <= 0) {
            return envelope(1, "Amount must be above 0")
        }
        if (master.defaultKitchen == 1) target.balance += amount else target.hoBalance += amount
        return envelope(0, "Refill is successful", mapOf(
            "id" to target.id,
            "userName" to target.phoneNumber,
            "fullName" to target.fullName,
            "phoneNumber" to target.phoneNumber,
            "balance" to target.balance,
            "hoBalance" to target.hoBalance,
            "department" to target.department
        ))
    }

    private fun kitchenMeals(kitchenId: Int?, query: Map<String, String>): Any {
        val content = meals.values.filter { it.kitchenId == kitchenId }.map { mealJson(it) }
        return envelope(0, "Success", page(content, query["offset"]?.toIntOrNull(), query["limit"]?.toIntOrNull()))
    }

    // ---- bookings

    private fun book(user: User, body: JsonObject): Any {
        val meal = body.str("mealId")?.toIntOrNull()?.let { meals[it] } ?: return envelope(1, "Unknown meal")
        val quantity = body.str("quantity")?.toIntOrNull()
        if (quantity == null || quantity < 1) return envelope(1, "Quantity must be at least 1")
        val dates = (body.get("dateBook") as? JsonArray)?.map { if (it.isJsonPrimitive) it.asString else "" }.orEmpty()
        if (dates.isEmpty()) return envelope(1, "No book date")
        if (dates.any { parseDate(it) == null }) return envelope(1, "Book dates must be yyyy-MM-dd")

        val now = System.currentTimeMillis()
        val booked = dates.map { date ->
            Ticket(nextTicketId++, user.phoneNumber, now, 0L, newTicketCode(), quantity, date, STATUS_BOOKED, meal.id)
                .also { tickets[it.code] = it }
        }
        return envelope(0, "Booking is successful", mealResponseJson(meal, booked))
    }

    private fun searchTickets(user: User, query: Map<String, String>): Any {
        val isdn = query["isdn"]?.let { normalisePhone(it) ?: "" }
        val kitchenId = query["kitchenId"]?.toIntOrNull()
        val status = query["status"]?.toIntOrNull()
        val fromDate = query["fromDate"]
        val toDate = query["toDate"]
        val content = tickets.values.filter { ticket ->
            ticket.phoneNumber == user.phoneNumber &&
                    (isdn == null || ticket.phoneNumber == isdn) &&
                    (status == null || ticket.status == status) &&
                    (kitchenId == null || meals[ticket.mealId]?.kitchenId == kitchenId) &&
                    (fromDate == null || ticket.bookDate >= fromDate) &&
                    (toDate == null || ticket.bookDate <= toDate)
        }.map { ticketJson(it) }
        return envelope(0, "Success", page(content, query["offset"]?.toIntOrNull(), query["limit"]?.toIntOrNull()))
    }

    private fun cancelTicket(user: User, code: String): Any {
        val ticket = ownTicket(user, code) ?: return envelope(1, "Unknown ticket code")
        if (ticket.status != STATUS_BOOKED) return envelope(1, "Ticket is already ${statusName(ticket.status)}")
        ticket.status = STATUS_CANCELED
        return envelope(0, "Ticket ${ticket.code} is canceled")
    }

    private fun changeSeats(user: User, code: String, body: JsonObject): Any {
        val ticket = ownTicket(user, code) ?: return envelope(1, "Unknown ticket code")
        val adjust = body.str("adjust")?.toIntOrNull() ?: return envelope(1, "No seat adjustment")
        if (ticket.status != STATUS_BOOKED) return envelope(1, "Ticket is already ${statusName(ticket.status)}")
        val seats = ticket.quantity + adjust
        if (seats < 1) return envelope(1, "At least one seat must stay")
        ticket.quantity = seats
        return envelope(0, "Ticket ${ticket.code} now has $seats seat(s)")
    }

    private fun scan(master: User, code: String?): Any {
        val ticket = code?.trim()?.let { tickets[it] } ?: return envelope(1, "Invalid ticket code")
        if (ticket.status != STATUS_BOOKED) return envelope(1, "Ticket is already ${statusName(ticket.status)}")
        ticket.status = STATUS_USED
        ticket.scanTime = System.currentTimeMillis()
        return envelope(0, "Ticket is valid (checked by ${master.fullName})",
            mealResponseJson(meals.getValue(ticket.mealId), listOf(ticket)))
    }

    /** One row per meal, status and book date in the range, with the summed quantity. */
    private fun bookingStatistics(master: User, query: Map<String, String>): Any {
        val from = query["fromDate"]?.let { parseDate(it) }
        val to = query["toDate"]?.let { parseDate(it) }
        if (from == null || to == null) return envelope(1, "fromDate and toDate must be yyyy-MM-dd")
        val rows = tickets.values
            .filter { val date = parseDate(it.bookDate)!!; !date.isBefore(from) && !date.isAfter(to) }
            .groupBy { Triple(it.mealId, it.status, it.bookDate) }
            .entries
            .sortedWith(compareBy({ it.key.third }, { it.key.first }, { it.key.second }))
            .map { (key, group) ->
                mapOf(
                    "mealId" to key.first,
                    "mealName" to meals.getValue(key.first).mealName,
                    "quantity" to group.sumOf { it.quantity },
                    "status" to key.second,
                    "bookDate" to parseDate(key.third)!!.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                )
            }
        return envelope(0, "Statistics for ${master.fullName}", page(rows, query["offset"]?.toIntOrNull(), query["limit"]?.toIntOrNull()))
    }

    private fun ownTicket(user: User, code: String): Ticket? =
        tickets[code]?.takeIf { it.phoneNumber == user.phoneNumber }

    // ---- JSON shapes (keys as the app's @SerializedName give them)

    private fun envelope(errorCode: Int, message: String, result: Any? = null): Map<String, Any?> =
        linkedMapOf("errorCode" to errorCode, "message" to message, "result" to result)

    /** A page as the app's List* classes read it; offset is the page number, limit its size. */
    private fun page(items: List<Any>, offset: Int?, limit: Int?): Map<String, Any> {
        val size = if (limit != null && limit > 0) limit else items.size
        val number = if (offset != null && offset > 0) offset else 0
        val content = if (size == 0) emptyList() else items.drop(number * size).take(size)
        val totalPages = if (size == 0) 0 else (items.size + size - 1) / size
        return linkedMapOf(
            "content" to content,
            "totalPages" to totalPages,
            "totalElements" to items.size,
            "isLast" to (number >= totalPages - 1),
            "numberOfElements" to content.size,
            "sort" to "",
            "isFirst" to (number == 0),
            "size" to size,
            "number" to number
        )
    }

    private fun kitchenJson(kitchen: Kitchen) = mapOf(
        "kitchenName" to kitchen.name,
        "id" to kitchen.id,
        "kitchenAddress" to kitchen.address,
        "kitchenAdmin" to kitchen.admin
    )

    private fun mealJson(meal: Meal) = mapOf(
        "id" to meal.id,
        "mealName" to meal.mealName,
        "openTime" to meal.openTime,
        "startTime" to meal.startTime,
        "endTime" to meal.endTime
    )

    private fun userJson(user: User) = mapOf(
        "fullName" to user.fullName,
        "department" to user.department,
        "phoneNumber" to user.phoneNumber,
        "balance" to user.balanceOf(user.defaultKitchen),
        "hoBalance" to user.hoBalance,
        "defaultKitchen" to user.defaultKitchen
    )

    private fun ticketJson(ticket: Ticket) = mapOf(
        "id" to ticket.id,
        "phoneNumber" to ticket.phoneNumber,
        "bookTime" to ticket.bookTime,
        "scanTime" to ticket.scanTime,
        "code" to ticket.code,
        "quantity" to ticket.quantity,
        "bookDate" to ticket.bookDate,
        "status" to ticket.status,
        "meal" to mealJson(meals.getValue(ticket.mealId))
    )

    /** MealResponse: the tickets' dates and codes (codes joined by commas) for one meal. */
    private fun mealResponseJson(meal: Meal, booked: List<Ticket>) = mapOf(
        "date" to booked.map { it.bookDate },
        "meal_name" to meal.mealName,
        "kitchen_name" to (kitchens[meal.kitchenId]?.name ?: ""),
        "kitchen_id" to meal.kitchenId,
        "meal_id" to meal.id,
        "random_code" to booked.joinToString(",") { it.code },
        "status" to booked.first().status.toString()
    )

    // ---- helpers

    private fun statusName(status: Int) = when (status) {
        STATUS_USED -> "used"
        STATUS_CANCELED -> "canceled"
        else -> "booked"
    }

    private fun parseDate(text: String): LocalDate? = try {
        LocalDate.parse(text.trim())
    } catch (e: DateTimeParseException) {
        null
    }

    private fun newToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    private fun newTicketCode(): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var code: String
        do {
            code = (1..8).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
        } while (code in tickets)
        return code
    }

    private fun readBody(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        if (text.isBlank()) return JsonObject()
        val element = try {
            gson.fromJson(text, JsonElement::class.java)
        } catch (e: JsonParseException) {
            null
        }
        if (element == null || !element.isJsonObject) throw HttpError(400, "Malformed JSON body")
        return element.asJsonObject
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val parts = pair.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    private fun JsonObject.str(key: String): String? {
        val element: JsonElement? = get(key)
        return if (element != null && element.isJsonPrimitive) element.asString else null
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: DEFAULT_PORT
    val bound = BackendStub().start(port)
    println("Backend stand-in (kitchen API gateway and identity service) on http://127.0.0.1:$bound/")
    Thread.currentThread().join()
}
