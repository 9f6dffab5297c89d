package com.sytatec.iptvplayer.playback.mpv

import com.sytatec.iptvplayer.playback.BufferProfile
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * A native `mpv_render_param` is `{int type; void* data}`. Params go into one flat [Memory] block
 * with entries sized like [MpvRenderParam]: the int type at the entry's start, the data pointer
 * one native pointer size in, and a zeroed terminator entry.
 */
private val VALUE_OFFSET = Native.POINTER_SIZE.toLong()

internal object MpvUtils {
/** Flat mpv_render_param array for [LibMpv.mpv_render_context_create]; zeroed => terminated. */
internal fun buildRenderParams(vararg entries: Pair<Int, Pointer?>): Memory {
    val entrySize = MpvRenderParam().size().toLong()
    // One extra entry is the terminator. For example, 2 params at 16 bytes each take 48 bytes.
    val mem = Memory(entrySize * (entries.size + 1).toLong())
    // Zeroing leaves the terminator entry with type 0 and a null pointer.
    mem.clear()
    entries.forEachIndexed { i, (type, value) ->
        val base = i * entrySize
        mem.setInt(base, type)
        mem.setPointer(base + VALUE_OFFSET, value)
    }
    return mem
}

/** Read + free an mpv string property. */
internal fun getStringProperty(lib: LibMpv, ctx: Pointer, name: String): String? {
    val ptr = lib.mpv_get_property_string(ctx, name) ?: return null
    val value = ptr.getString(0, "UTF-8")
    // The text is already copied into a JVM String, so freeing the native buffer afterwards is
    // fine.
    lib.mpv_free(ptr)
    return value
}

/** Variadic convenience for [LibMpv.mpv_command]. */
internal fun command(lib: LibMpv, ctx: Pointer, vararg args: String?): Int =
    lib.mpv_command(ctx, Array(args.size + 1) { i -> args.getOrNull(i) })
}

/** The mpv buffer tuning for a [BufferProfile]. */
internal fun BufferProfile.toBufferPolicy(): MpvPlayer.BufferTuning = when (this) {
    BufferProfile.QUICK -> MpvPlayer.BufferTuning.LOW_LATENCY
    BufferProfile.NORMAL -> MpvPlayer.BufferTuning.BALANCED
    BufferProfile.STEADY -> MpvPlayer.BufferTuning.LARGE_BUFFER
}
