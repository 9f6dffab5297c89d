/*
 * Defines the contract a playback engine exposes: state queries, transport commands, track
 * selection and listener registration. Implementations report changes through the Listener
 * callbacks, whose empty defaults let a listener override only the events it cares about.
 * playbackState reads as one of the STATE_ constants.
 */
package androidx.media3.common

import layout.TextureSurface

interface Player {
    interface Listener {
        fun onTracksChanged(tracks: Tracks) {}
        fun onVideoSizeChanged(videoSize: VideoSize) {}
        fun onPlaybackStateChanged(playbackState: Int) {}
        fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlayerError(error: PlaybackException) {}
    }

    val playbackState: Int
    val playWhenReady: Boolean

    val currentPosition: Long
    val duration: Long

    val isPlaying: Boolean

    val videoSize: VideoSize
    val currentTracks: Tracks

    /**
     * TrackSelectionParameters is immutable, so a change means assigning a new instance, usually
     * made with buildUpon and build.
     */
    var trackSelectionParameters: TrackSelectionParameters

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    /**
     * These defaults do nothing, and volume reads 1f unless an implementation overrides them.
     */
    fun setVideoOutput(textureSurface: TextureSurface?) {}
    var volume: Float
        get() = 1f
        set(value) {}

    /**
     * trackType is passed separately because a null override has no group to take its type from.
     */
    fun setTrackSelectionOverride(
        trackSelectionOverride: TrackSelectionOverride?,
        trackType: Int
    )

    fun play()
    fun pause()
    fun seekTo(positionMs: Long)

    /**
     * Values for playbackState, numbered from 1.
     */
    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
