/*
 * Immutable snapshot of playback: stream kind, phase and audio-only flag.
 */
package com.sytatec.iptvplayer.playback

data class PlayerState(
    val kind: StreamKind,
    val phase: PlaybackState,
    val audioOnly: Boolean = false,
) {
    companion object {
        /**
         * Starting value: live stream, idle, not audio-only.
         */
        val defaultState = PlayerState(kind = StreamKind.LIVE, phase = PlaybackState.IDLE)
    }
}
