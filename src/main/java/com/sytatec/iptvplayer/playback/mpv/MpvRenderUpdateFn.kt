package com.sytatec.iptvplayer.playback.mpv

import com.sun.jna.Pointer

/** The render context's update callback; mpv calls it when a new frame can be drawn. */
internal class MpvRenderUpdateFn(private val onUpdate: () -> Unit) : LibMpv.UpdateCallback {
    override fun invoke(ctx: Pointer?) = onUpdate()
}
