/*
 * Drives one MpvPlayer for channels, movies and past programmes. Each play call cancels pending
 * work and saves the outgoing title's position. It then launches a coroutine that resolves and
 * checks the URL before loading it. A listener registered at construction feeds state, track and
 * error events into a ReconnectPolicy, and that policy's state is pushed back into the player
 * through setState. A Retry from the policy reloads the last accepted URL after a delay, and a
 * GiveUp is reported to the view model. currentUrl and currentName are the state shared by
 * playback, reload and position saving.
 */
package com.sytatec.iptvplayer

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.playback.PlayerState
import com.sytatec.iptvplayer.playback.ReconnectPolicy
import com.sytatec.iptvplayer.playback.RecoveryAction
import com.sytatec.iptvplayer.playback.StreamKind
import com.sytatec.iptvplayer.playback.mpv.MpvPlayer
import com.sytatec.iptvplayer.ui.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Plays channels, movies and past programmes on [MpvPlayer], resolving stream
 * URLs through the view model and feeding player events into a [ReconnectPolicy].
 *
 * All play*() calls cancel any in-flight stream and start fresh.
 */
class PlayerController(
    private val viewModel: PlayerViewModel,
    private val player:    MpvPlayer,
    private val scope:     CoroutineScope,
) {
    /**
     * Holds the buffering, audio-only and stall bookkeeping; its state is what refreshPlayerState
     * publishes after each event.
     */
    private val playbackStatus = ReconnectPolicy()
    /**
     * At most one stream start and one pending reload are tracked; cancelJobs stops both.
     */
    private var streamJob:   Job?    = null
    private var reloadJob:   Job?    = null
    /**
     * Set only after a URL passes isAllowedUrl, so reloads reuse an already checked URL; null
     * means a Retry is dropped.
     */
    private var currentUrl:  String? = null
    /**
     * Key for saved positions; channels and past programmes leave it null, so savePosition skips
     * them.
     */
    private var currentName: String? = null
    /**
     * Kept so close removes the same object that was registered below.
     */
    private lateinit var listener: Player.Listener

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                playbackStatus.onPlayerEvent(playbackState, player.isPlaying)
                // On ENDED the policy's stall check decides the outcome: Retry schedules a reload,
                // GiveUp reports STREAM_ENDED, and null only refreshes state.
                if (playbackState == Player.STATE_ENDED) {
                    onPlaybackEvent(playbackStatus.checkStall())
                } else {
                    refreshPlayerState()
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                playbackStatus.onPlayerEvent(player.playbackState, playWhenReady)
                refreshPlayerState()
            }

            override fun onTracksChanged(tracks: Tracks) {
                // Only selected track groups count, so a stream whose video group is not selected
                // is reported to the policy as having no video.
                val hasVideo = tracks.groups.any { it.type == C.TRACK_TYPE_VIDEO && it.isSelected }
                val hasAudio = tracks.groups.any { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }
                playbackStatus.updateAudioOnly(hasVideo, hasAudio)
                refreshPlayerState()
            }

            override fun onPlayerError(error: PlaybackException) {
                onPlaybackEvent(playbackStatus.onError(error.errorCode, null))
            }
        }.also { listener = it })
    }

    // ------------------------------------------------------------------
    // Playback actions
    // ------------------------------------------------------------------

    /** Starts VOD playback of [movie], resolving its URL through the view model. */
    fun playMovie(movie: MovieListing, fromStart: Boolean = false) {
        playWithResolver(movie.id, fromStart) { viewModel.movieStreamUrl(movie.id) }
    }

    /**
     * Starts VOD playback with a URL from [resolveUrl]; unless [fromStart] is set,
     * resumes at the position stored for [contentId].
     */
    fun playWithResolver(
        contentId: String,
        fromStart: Boolean = false,
        resolveUrl: suspend () -> String?,
    ) {
        viewModel.hideProgramme()
        // Cancelling first stops an earlier start or pending reload from loading its old URL after
        // this one. Saving before the coroutine changes currentName stores the outgoing title's
        // position under its own name.
        cancelJobs()
        savePosition()
        streamJob = scope.launch {
            val url   = resolveUrl()
            // Unless fromStart is set, the start position is the saved resume position; with none
            // saved, playback starts at 0.
            val start = if (fromStart) 0L
                        else viewModel.resumePosition(contentId)
            if (url == null) {
                viewModel.reportPlaybackError("NO_STREAM_URL")
            } else if (!player.isAllowedUrl(url)) {
                viewModel.reportPlaybackError("REJECTED_BY_POLICY")
            } else {
                playbackStatus.startBuffering(StreamKind.VOD)
                currentUrl = url
                player.load(url, start)
                // Setting the id makes this title resumable, so later savePosition calls store its
                // position.
                currentName = contentId
            }
        }
    }

    fun playProgramme(programme: PastProgramme) {
        cancelJobs()
        savePosition()
        currentName = null
        streamJob   = scope.launch {
            viewModel.showProgramme(programme)
            // The programme already carries its URL, and load gets no start position, so no resume
            // applies.
            if (!player.isAllowedUrl(programme.url)) {
                viewModel.reportPlaybackError("REJECTED_BY_POLICY")
            } else {
                playbackStatus.startBuffering(StreamKind.VOD)
                currentUrl = programme.url
                player.load(programme.url)
            }
        }
    }

    fun playChannel(channel: ChannelListing) {
        viewModel.hideProgramme()
        cancelJobs()
        savePosition()
        // Cleared so the channel's position is never saved under the previously playing title.
        currentName = null
        streamJob = scope.launch {
            val url = viewModel.streamUrl(ContentId.Channel(channel.id))
            if (url == null) {
                viewModel.reportPlaybackError("NO_STREAM_URL")
            } else if (!player.isAllowedUrl(url)) {
                viewModel.reportPlaybackError("REJECTED_BY_POLICY")
            } else {
                playbackStatus.startBuffering(StreamKind.LIVE)
                currentUrl = url
                player.load(url)
                // Called only once the channel's URL has been accepted and loading has begun.
                viewModel.discoverChannel(channel)
            }
        }
    }

    // ------------------------------------------------------------------
    // Transport controls
    // ------------------------------------------------------------------

    fun togglePause() {
        if (player.isPlaying) player.pause() else player.play()
    }

    fun seekBy(offsetMs: Long) {
        // A duration of zero or less makes the seek do nothing.
        val dur = player.duration.takeIf { it > 0L } ?: return
        // For example, duration 60000 and position 55000 with offset +10000 gives 65000, which is
        // clamped to 60000; an offset of -70000 clamps to 0.
        val pos = (player.currentPosition + offsetMs).coerceIn(0L, dur)
        player.seekTo(pos)
    }

    fun reset() {
        cancelJobs()
        savePosition()
        currentName = null
        currentUrl  = null
        // The policy is reset after stop, so any state events that stopping produces are cleared
        // before the refreshed state is published.
        player.stop()
        playbackStatus.reset()
        refreshPlayerState()
    }

    /** Hands the player on: the stream stops and this controller hears no more of it. */
    fun close() {
        reset()
        // After removal, no event from the player reaches this controller's policy or view model.
        player.removeListener(listener)
    }

    // ------------------------------------------------------------------
    // State and position
    // ------------------------------------------------------------------

    /** Exposes the player's state. */
    fun getStateFlow(): StateFlow<PlayerState> = player.state

    /** Persist position for the currently playing VOD title. */
    fun savePosition() {
        val name = currentName ?: return
        // Without a positive duration there is no usable position to store.
        val dur  = player.duration.takeIf { it > 0L } ?: return
        viewModel.savePosition(name, player.currentPosition, dur)
    }

    // ------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------

    private fun cancelJobs() {
        streamJob?.cancel()
        reloadJob?.cancel()
    }

    private fun onPlaybackEvent(action: RecoveryAction?) {
        // State is published first, so the view shows the policy's latest state before a reload or
        // error report follows.
        refreshPlayerState()
        when (action) {
            is RecoveryAction.Retry -> scheduleReload(action)
            is RecoveryAction.GiveUp -> viewModel.reportPlaybackError(STREAM_ENDED)
            null -> Unit
        }
    }

    /** Reloads the current URL after the delay requested by [action]. */
    private fun scheduleReload(action: RecoveryAction.Retry) {
        // After reset there is no URL, and the retry is dropped.
        val url = currentUrl ?: return
        // Replacing any earlier pending reload keeps at most one reload waiting.
        reloadJob?.cancel()
        reloadJob = scope.launch {
            delay(action.delayMillis)
            // Reloads pass no start position, unlike resumed VOD starts.
            player.load(url)
        }
    }

    private fun refreshPlayerState() {
        player.setState(playbackStatus.state)
    }

    private companion object {
        const val STREAM_ENDED = "STREAM_ENDED"
    }
}
