package com.sytatec.iptvplayer.playback.mpv

import com.sun.jna.Callback
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference
import java.io.File

/**
 * Minimal JNA surface of libmpv (client.h + render.h). Handles are opaque
 * [Pointer]s. Only the calls the player needs are declared; names match libmpv exactly.
 *
 * The library is loaded from beside the application (see [load]).
 */
internal interface LibMpv : Library {

    /**
     * Returns null when the handle cannot be created.
     */
    fun mpv_create(): Pointer?
    /** mpv_initialize returns 0 on success. */
    fun mpv_initialize(ctx: Pointer): Int
    /**
     * The handle must not be used after this call.
     */
    fun mpv_terminate_destroy(ctx: Pointer)

    fun mpv_set_option_string(ctx: Pointer, name: String, data: String): Int
    fun mpv_set_property_string(ctx: Pointer, name: String, data: String): Int
    /** Returns an `mpv_free`-able zero-terminated UTF-8 string, or null. */
    fun mpv_get_property_string(ctx: Pointer, name: String): Pointer?
    fun mpv_free(data: Pointer)
    /** [args] are command-line-like tokens; the last entry must be null. */
    fun mpv_command(ctx: Pointer, args: Array<String?>): Int
    /** Blocks up to [timeout] seconds for the next event; the pointer is valid until the next wait. */
    fun mpv_wait_event(ctx: Pointer, timeout: Double): Pointer
    /**
     * Makes a thread blocked in mpv_wait_event return early.
     */
    fun mpv_wakeup(ctx: Pointer)
    fun mpv_request_log_messages(ctx: Pointer, minLevel: String): Int
    fun mpv_error_string(error: Int): String

    // Render API (libmpv/render.h)
    fun mpv_render_context_create(
        res: PointerByReference, mpv: Pointer, params: Pointer,
    ): Int
    fun mpv_render_context_render(ctx: Pointer, params: Pointer): Int
    fun mpv_render_context_set_update_callback(
        ctx: Pointer, callback: UpdateCallback?, callbackCtx: Pointer?,
    )
    /**
     * The uint64_t result is a flag set, mapped to Long.
     */
    fun mpv_render_context_update(ctx: Pointer): Long
    fun mpv_render_context_free(ctx: Pointer)

    /** The C signature: `void cb(void *cb_ctx)`. */
    interface UpdateCallback : Callback {
        // The implementing object must stay strongly referenced while registered, or JNA may free
        // the native stub.
        fun invoke(ctx: Pointer?)
    }

    companion object {
        /**
         * Load the external player library (`libmpv-2.dll` on Windows, `libmpv.so.2` elsewhere).
         *
         * Lookup order:
         *  1. `-Dflowstream.mpv=<path>` system property.
         *  2. The parent directory of `jpackage.app-path`.
         *  3. `compose.application.resources.dir`.
         *  4. `user.dir`.
         *
         * Throws [IllegalArgumentException] if the library cannot be located at any of these roots.
         */
        fun load(): LibMpv {
            // A set property skips the root search entirely, even if its file is missing.
            val candidate = System.getProperty("flowstream.mpv")?.let { File(it) } ?: beside()
            // Fails fast with the directory that was searched, instead of a less specific native
            // load error.
            require(candidate.isFile) {
                "the player library is not beside the application (looked in ${candidate.parent})"
            }
            // libmpv needs LC_NUMERIC (category 1) set to "C"; a localized decimal separator
            // breaks its option parsing. Pin it before mpv_create.
            if (!isWindows()) {
                // Not done on Windows. A failure to load libc or call setlocale is ignored and
                // loading continues.
                runCatching { Native.load("c", LibC::class.java).setlocale(1, "C") }
            }
            // An absolute path makes JNA load this exact file rather than search the library path.
            return Native.load(candidate.absolutePath, LibMpv::class.java)
        }

        /**
         * The library is resolved in this order — first match wins:
         *   1. Next to the running application (jpackage's app root)
         *   2. compose.application.resources.dir
         *   3. user.dir
         * If none has it, the path under the first existing root (or ".") is returned.
         */
        private fun beside(): File {
            val name = if (isWindows()) "libmpv-2.dll" else "libmpv.so.2"

            // Priority: app root → resources dir → user.dir
            val jPackageApp = System.getProperty("jpackage.app-path")?.let { java.io.File(it).parentFile }
            val appResources = System.getProperty("compose.application.resources.dir")?.let { java.io.File(it) }
            val userDirFallback = System.getProperty("user.dir")?.let { java.io.File(it) }

            val roots = listOfNotNull(jPackageApp, appResources, userDirFallback)
            // When no root holds the file, the path under the first root (or ".") is returned, so
            // load reports that directory.
            return roots.map { java.io.File(it, name) }.firstOrNull { it.isFile } ?: File(roots.firstOrNull() ?: File("."), name)
        }

        fun isWindows(): Boolean = System.getProperty("os.name").startsWith("Windows")
    }
}
