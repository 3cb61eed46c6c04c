// Stand-in for the app's server: the POST endpoints of HttpService on a local JDK HTTP server.
package com.zalralio.stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Holds everything in memory, loaded from server-data.json (a classpath resource next to this
 * class) by start and again by reset. Every POST reply is HTTP 200 with
 * {"code":200,"message":"ok","data":...}, or a non-200 code and a message saying why; the app
 * sends the signed-in account's token in the "token" header. Uploaded files are served back by
 * GET under /files/.
 */
object StubServer {

    const val DEFAULT_PORT = 18631

    /** Key of the system property that holds the running HttpServer, shared by every class loader. */
    private const val RUNNING_KEY = "com.zalralio.stubserver.running"

    private val lock = Any()
    private var server: HttpServer? = null
    private var port = DEFAULT_PORT
    private var state: StubState? = null
    internal val gson: Gson = GsonBuilder().serializeNulls().create()

    /**
     * Starts serving on localhost:[port]; does nothing while this server is already running. A
     * server left by another class loader (a second Robolectric sandbox) on the same JVM is
     * stopped and replaced, so the caller's instance owns the port and its state.
     */
    fun start(port: Int) {
        synchronized(lock) {
            val running = System.getProperties()[RUNNING_KEY]
            if (server != null && running === server) return
            (running as? HttpServer)?.stop(0)
            server = null
            this.port = port
            state = StubState.load(baseUrl())
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            http.createContext("/") { exchange -> handle(exchange) }
            // The dispatcher thread inherits daemon status from the thread that starts it, so a
            // running server does not keep a finished test JVM alive.
            val starter = Thread { http.start() }
            starter.isDaemon = true
            starter.start()
            starter.join()
            server = http
            System.getProperties()[RUNNING_KEY] = http
        }
    }

    /** Reloads the whole state (accounts, orders, codes, tokens, uploads…) from the data file. */
    fun reset() {
        synchronized(lock) {
            state = StubState.load(baseUrl())
        }
    }

    /** The newest SMS code sent to [phone] (any type), or null when none was sent. */
    fun lastCode(phone: String): String? = synchronized(lock) {
        state?.outbox?.lastOrNull { it.phone == phone }?.code
    }

    /**
     * The reply of checkVersionUpgrade (UpdateResponse fields). Tests may replace it, e.g. with
     * isUpdate 1 and isForceUpdate 1; reset() loads it again from the data file. Its url is
     * served under /files/update.apk.
     */
    var update: JsonObject
        get() = synchronized(lock) { current().update }
        set(value) = synchronized(lock) { current().update = value }

    /** Starts the server on the port given as first argument (default 18631) and blocks. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toIntOrNull() ?: DEFAULT_PORT
        start(port)
        println("StubServer listening on ${baseUrl()}/")
        Thread.currentThread().join()
    }

    internal fun baseUrl() = "http://localhost:$port"

    /** Printed so that a person running the app by hand can type the code in. */
    internal fun smsSent(phone: String, code: String) {
        println("SMS to $phone: $code")
    }

    private fun current(): StubState = state ?: StubState.load(baseUrl()).also { state = it }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            if (exchange.requestMethod == "GET" && path.startsWith("/files/")) {
                serveFile(exchange, path.removePrefix("/files/"))
                return
            }
            if (exchange.requestMethod != "POST") {
                send(exchange, 405, "text/plain", "method not allowed".toByteArray())
                return
            }
            val body = exchange.requestBody.readBytes()
            val reply = synchronized(lock) {
                val st = current()
                val api = StubApi(st)
                val route = path.removePrefix("/")
                if (route == "file/filesupload") {
                    val token = exchange.requestHeaders.getFirst("token")
                    api.upload(token, exchange.requestHeaders.getFirst("Content-Type"), body)
                } else {
                    val request = parseBody(body)
                    api.call(route, exchange.requestHeaders.getFirst("token"), request)
                }
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".toByteArray())
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            val reply = failure(500, "服务器错误：${e.message}")
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
        } finally {
            exchange.close()
        }
    }

    private fun parseBody(body: ByteArray): JsonObject {
        val text = String(body, Charsets.UTF_8)
        if (text.isBlank()) return JsonObject()
        val parsed = JsonParser.parseString(text)
        return if (parsed.isJsonObject) parsed.asJsonObject else JsonObject()
    }

    private fun serveFile(exchange: HttpExchange, name: String) {
        val bytes = synchronized(lock) { current().files[name] }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".toByteArray())
            return
        }
        val type = when (name.substringAfterLast('.', "").lowercase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "html" -> "text/html; charset=utf-8"
            "apk" -> "application/vnd.android.package-archive"
            else -> "application/octet-stream"
        }
        send(exchange, 200, type, bytes)
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) {
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}

/** A success reply around [data]. */
internal fun success(data: JsonElement? = null): JsonObject = JsonObject().apply {
    addProperty("code", 200)
    addProperty("message", "ok")
    add("data", data ?: JsonNull.INSTANCE)
}

/** A failure reply: [code] is not 200 and [message] says why. */
internal fun failure(code: Int, message: String): JsonObject = JsonObject().apply {
    addProperty("code", code)
    addProperty("message", message)
    add("data", JsonNull.INSTANCE)
}

/** Thrown by a handler to answer with a failure reply. */
internal class Refused(val code: Int, message: String) : Exception(message)

internal fun jsonArrayOf(items: List<JsonElement>): JsonArray = JsonArray().apply { items.forEach { add(it) } }
