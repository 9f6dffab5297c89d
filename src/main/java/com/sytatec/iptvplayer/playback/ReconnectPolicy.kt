package com.sytatec.iptvplayer.playback

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.sytatec.iptvplayer.playback.PlaybackState.BUFFERING
import com.sytatec.iptvplayer.playback.PlaybackState.ENDED
import com.sytatec.iptvplayer.playback.PlaybackState.FAILED
import com.sytatec.iptvplayer.playback.PlaybackState.IDLE
import com.sytatec.iptvplayer.playback.PlaybackState.PAUSED
import com.sytatec.iptvplayer.playback.PlaybackState.PLAYING
import com.sytatec.iptvplayer.playback.PlaybackState.RECONNECTING
import com.sytatec.iptvplayer.playback.StreamKind.LIVE
import com.sytatec.iptvplayer.playback.StreamKind.VOD

/**
 * Owns the player-state machine for a live/VOD session: it folds raw player events and stalls
 * into [PlaybackState] and decides, on error or stall, whether to retry the source or give up.
 *
 * Feed player callbacks to [onPlayerEvent], call [onError] on player errors and [checkStall] on a
 * detected stall, and call [reset]/[startBuffering] when a new source is loaded.
 *
 * [now] is the time source for the ready-time timer that restores the retry budget.
 */
class ReconnectPolicy(private val now: () -> Long = System::currentTimeMillis) {

    var state = PlayerState.defaultState
        private set

    private var attempts = 0
    private var pausedAt: Long? = null
    private var accumulatedMs = 0L

    fun startBuffering(kind: StreamKind) {
        // A new source gets a full retry budget and an empty ready-time timer.
        attempts = 0
        pausedAt = null
        accumulatedMs = 0L
        state = PlayerState(kind = kind, phase = BUFFERING)
    }

    fun reset() {
        attempts = 0
        pausedAt = null
        accumulatedMs = 0L
        state = PlayerState.defaultState
    }

    /** BUFFERING banks the time spent ready and keeps RECONNECTING; READY starts the timer and
     *  resolves to PLAYING/PAUSED by [isPlaying]; everything else leaves the phase alone. */
    fun onPlayerEvent(playbackState: Int, isPlaying: Boolean) {
        // Only startBuffering leaves these phases.
        if (state.phase == IDLE || state.phase == FAILED) return
        val phase = when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Banks the ready interval that just ended.
                pausedAt?.let { accumulatedMs += now() - it }
                pausedAt = null
                // A rebuffer during a retry stays RECONNECTING.
                if (state.phase == RECONNECTING) RECONNECTING else BUFFERING
            }
            Player.STATE_READY -> {
                // Time spent ready counts toward restoring the retry budget.
                if (pausedAt == null) pausedAt = now()
                if (isPlaying) PLAYING else PAUSED
            }
            else -> state.phase
        }
        state = state.copy(phase = phase)
    }

    /** Marks the state audio-only when there is audio but no video. */
    fun updateAudioOnly(hasVideo: Boolean, hasAudio: Boolean) {
        state = state.copy(audioOnly = hasAudio && !hasVideo)
    }

    private fun isRetryableError(errorCode: Int, httpStatus: Int?): Boolean = when (errorCode) {
        PlaybackException.ERROR_CODE_TIMEOUT -> true
        // For bad HTTP status, a missing status, 5xx, 408 or 429 is retried; any other status
        // gives up.
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> httpStatus == null || httpStatus >= 500 || httpStatus in retryableCodes
        PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
        2002, // network connection timeout
        -> true
        else -> false
    }

    /**
     * Decides the recovery action. Once at least [stallThresholdMs] of ready time has accumulated
     * since the last decision, the session is considered healthy and [attempts] starts over.
     */
    private fun nextDecision(retryable: Boolean, immediate: Boolean): RecoveryAction {
        // Includes the still-running ready interval.
        val pausedMs = accumulatedMs + (pausedAt?.let { now() - it } ?: 0L)
        if (pausedMs >= stallThresholdMs) {
            attempts = 0 // Healthy long enough: restore the retry budget.
        }
        // Cleared at every decision, so the budget is only restored by ready time since the last
        // one.
        pausedAt = null
        accumulatedMs = 0L

        val live = state.kind == LIVE
        // Backoff doubles: the first retry waits 1000 ms, the second 2000 ms.
        val action = when {
            // Checked before the immediate case, so immediate retries also stop after two retries.
            attempts >= retryLimit -> RecoveryAction.GiveUp.INSTANCE
            immediate -> RecoveryAction.Retry(0L, true)
            !retryable -> RecoveryAction.GiveUp.INSTANCE
            else -> RecoveryAction.Retry(baseDelayMs shl attempts, live)
        }
        // Only retries use up the budget; giving up leaves attempts unchanged.
        if (action is RecoveryAction.Retry) attempts++
        state = state.copy(phase = if (action is RecoveryAction.GiveUp) FAILED else RECONNECTING)
        return action
    }

    fun onError(errorCode: Int, httpStatus: Int? = null): RecoveryAction {
        val retryable = isRetryableError(errorCode, httpStatus)
        // Code 2008 is retried at once, even though isRetryableError rejects it.
        val immediate = errorCode == 2008
        return nextDecision(retryable, immediate)
    }

    /**
     * Call when a stall is detected. A VOD is moved to ENDED instead of being reconnected; a live
     * stream gets a retry decision. Every call counts as a new stall, so callers must debounce.
     */
    fun checkStall(): RecoveryAction? {
        if (state.phase == IDLE || state.phase == FAILED) return null
        // A VOD stall never uses the retry budget.
        if (state.kind == VOD) {
            state = state.copy(phase = ENDED)
            return null
        }
        return nextDecision(retryable = true, immediate = false)
    }

    private companion object {
        val retryableCodes = setOf(408, 429)

        const val retryLimit = 2
        const val baseDelayMs = 1_000L
        const val stallThresholdMs = 30_000L
    }
}
