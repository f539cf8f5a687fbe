/*
 * A small working stand-in for the Hex server, which cannot be had here. It serves the three calls
 * the SDK makes (login, validation, add time) over HTTP on this machine's loopback address, keeps
 * its own players and sessions, checks each request's hid signature and answers errors in the
 * server's form (4xx with an "err" JSON string of code, domain and msg). Tests and the start
 * example run it in-process and point the SDK's "hex.apiDomain" setting at [baseUrl].
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID

class HexServer(private val secret: String) {
    /** Feature flags sent with every login, as the SDK reads them: name → {is_enabled, params}. */
    var features = JSONObject()
    var installLink = "https://play.google.com/store/apps/details?id=com.brinetia.brinetia"
    var country = "jp"
    var maxUnits = 400
    /** Milliseconds of play that earn one unit. */
    var millisPerUnit = 1000L
    /** Players (huid) that login and add time refuse, with the error code they get. */
    val refusedPlayers = mutableMapOf<String, Int>()
    /** Every path requested, in order. */
    val requests = mutableListOf<String>()

    private class Player(val id: String) {
        var timePlayed = 0L
    }

    private val players = mutableMapOf<String, Player>()
    private val sessions = mutableMapOf<String, Player>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://localhost:${http.address.port}/"

    init {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): HexServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        synchronized(this) { requests += path }
        val params = parseForm(exchange.requestBody.readBytes().decodeToString())
        if (!signatureValid(params)) return error(exchange, 401, 1001, "Auth", "Invalid signature")
        synchronized(this) {
            when (path) {
                "auth/login" -> {
                    val huid = params["huid"].orEmpty()
                    refusedPlayers[huid]?.let { return error(exchange, 403, it, "Eligibility", "Player not eligible") }
                    val player = players.getOrPut(huid) { Player(huid) }
                    val session = UUID.randomUUID().toString()
                    sessions[session] = player
                    exchange.responseHeaders.add("Set-Cookie", "hex_session=$session; Path=/")
                    reply(exchange, 200, JSONObject().put("user", userJson(player)).put("features", features))
                }
                "validation/initialization" -> reply(exchange, 200, JSONObject().put("huid", params["huid"].orEmpty()))
                "user/addtime" -> {
                    val player = sessionOf(exchange) ?: return error(exchange, 401, 1002, "Session", "No session")
                    refusedPlayers[player.id]?.let { return error(exchange, 403, it, "Eligibility", "Player not eligible") }
                    player.timePlayed += params["time"]?.toLongOrNull()
                        ?: return error(exchange, 400, 1003, "Request", "Missing time")
                    reply(exchange, 200, JSONObject().put("updatedUser", userJson(player)))
                }
                else -> error(exchange, 404, 1404, "Request", "Unknown path $path")
            }
        }
    }

    private fun userJson(player: Player): JSONObject {
        val units = minOf(maxUnits.toLong(), player.timePlayed / millisPerUnit).toInt()
        return JSONObject()
            .put("uid", player.id)
            .put("credits", units)
            .put("maxUnits", maxUnits)
            .put("timePlayed", player.timePlayed)
            .put("installLink", installLink)
            .put("country", country)
            // One milestone for each quarter of maxUnits reached.
            .put("milestone", units * 4 / maxUnits)
    }

    private fun sessionOf(exchange: HttpExchange): Player? =
        exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(';') }
            .map { it.trim() }
            .firstOrNull { it.startsWith("hex_session=") }
            ?.let { sessions[it.removePrefix("hex_session=")] }

    /** hid = SHA-1 over "key=value&" of every other parameter but uid and did, sorted by key, then the secret. */
    private fun signatureValid(params: Map<String, String>): Boolean {
        val hid = params["hid"] ?: return false
        val text = params.toSortedMap()
            .filterKeys { it != "hid" && it != "uid" && it != "did" }
            .entries.joinToString("") { "${it.key}=${it.value}&" } + secret
        val ascii = text.map { if (it.code < 128) it else '0' }.joinToString("")
        val digest = MessageDigest.getInstance("SHA-1").digest(ascii.toByteArray(Charsets.ISO_8859_1))
        return digest.joinToString("") { "%02x".format(it) } == hid
    }

    private fun parseForm(body: String): Map<String, String> =
        body.split('&').mapNotNull { pair ->
            val parts = pair.split('=')
            if (parts.size == 2) URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts[1], "UTF-8") else null
        }.toMap()

    private fun error(exchange: HttpExchange, status: Int, code: Int, domain: String, message: String) {
        val err = JSONObject().put("code", code).put("domain", domain).put("msg", message)
        reply(exchange, status, JSONObject().put("err", err.toString()))
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
