package com.sytatec.iptvplayer.playback

data class PlaybackState2(
    val kind: StreamKind,
    val phase: PlaybackState,
    val audioOnly: Boolean = false,
) {
    companion object {
        /**
         * Being IDLE, this state makes events and stalls ignored until startBuffering.
         */
        val defaultState = PlaybackState2(kind = StreamKind.LIVE, phase = PlaybackState.IDLE)
    }
}
