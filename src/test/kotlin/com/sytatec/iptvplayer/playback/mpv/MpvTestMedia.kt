package com.sytatec.iptvplayer.playback.mpv

import com.sun.jna.Pointer
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import xtream.XtreamServer

/** Points the player at the system libmpv and plays the sample film from the Xtream stand-in. */
internal object MpvTestMedia {
    init {
        val arch = if (System.getProperty("os.arch") == "aarch64") "aarch64" else "x86_64"
        System.setProperty("flowstream.mpv", "/usr/lib/$arch-linux-gnu/libmpv.so.2")
    }

    private val server = XtreamServer(File("stubs/xtream/data")).start(0)

    /** A stream path of the stand-in's demo account; a wrong password or an unknown id fails. */
    fun url(kind: String, id: Int, password: String = "demo-pass") =
        "http://127.0.0.1:${server.address.port}/$kind/demo/$password/$id.mkv"

    /** The status a HEAD request gets, as the app's probe asks for it. */
    fun statusOf(url: String): Int? = runCatching {
        (URI(url).toURL().openConnection() as HttpURLConnection).run { requestMethod = "HEAD"; responseCode }
    }.getOrNull()

    // The machines the tests run on may have no sound card, and mpv drops the audio track without one.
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
