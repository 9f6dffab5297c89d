package com.sytatec.iptvplayer.playback.mpv

import com.sun.jna.Pointer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** Points the player at the system libmpv and serves the sample file over HTTP for the tests. */
internal object MpvTestMedia {
    init {
        val arch = if (System.getProperty("os.arch") == "aarch64") "aarch64" else "x86_64"
        System.setProperty("flowstream.mpv", "/usr/lib/$arch-linux-gnu/libmpv.so.2")
    }

    private val sample = File("stubs/xtream/data/media/sample.mkv").readBytes()

    /** HTTP status each path answers with; paths not listed serve the sample file. */
    val failures = mutableMapOf<String, Int>()
    private val answered = java.util.concurrent.ConcurrentHashMap<String, Int>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val status = failures[exchange.requestURI.path]
            answered[exchange.requestURI.path] = status ?: 200
            if (status != null) {
                exchange.sendResponseHeaders(status, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "video/x-matroska")
                exchange.sendResponseHeaders(200, if (exchange.requestMethod == "HEAD") -1 else sample.size.toLong())
                if (exchange.requestMethod != "HEAD") exchange.responseBody.write(sample)
            }
            exchange.close()
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    // The machines the tests run on may have no sound card, and mpv drops the audio track without one.
    /** The status this server last gave for an address, as the app's HEAD probe would find it. */
    fun statusOf(url: String): Int? = answered[java.net.URI(url).path]

    fun player(statusOf: (String) -> Int? = ::statusOf) =
        MpvPlayer(statusOf = statusOf).also { mpv(it) { lib, handle -> lib.mpv_set_property_string(handle, "ao", "null") } }

    /** What mpv itself holds for a property, read through the player's own handle. */
    fun property(player: MpvPlayer, name: String): String? =
        mpv(player) { lib, handle -> MpvUtils.getStringProperty(lib, handle, name) }

    private fun <T> mpv(player: MpvPlayer, block: (LibMpv, Pointer) -> T): T {
        fun field(name: String) = MpvPlayer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(player)
        return block(field("lib") as LibMpv, field("handle") as Pointer)
    }

    fun waitFor(what: String, timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
