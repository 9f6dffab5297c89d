package com.sytatec.iptvplayer.playback

data class PlaybackState(
    val kind: StreamKind,
    val phase: PlaybackPhase,
    val audioOnly: Boolean = false,
) {
    companion object {
        /**
         * Being IDLE, this state makes events and stalls ignored until startBuffering.
         */
        val default = PlaybackState(kind = StreamKind.LIVE, phase = PlaybackPhase.IDLE)
    }
}
