/*
 * Checks ReconnectPolicy's answers to playback errors by stream kind and HTTP status, and the
 * phase it reports. Its clock is the test's now field, moved by hand to stand for time spent
 * playing. startBuffering begins each attempt.
 */
package com.sytatec.iptvplayer.playback

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ReconnectPolicyTest {
    private var now = 0L
    private val policy = ReconnectPolicy { now }

    @Test
    fun `retries a failing live stream twice with growing waits, then gives up`() {
        policy.startBuffering(StreamKind.LIVE)
        // The first live retry waits 1 000 ms and sets the phase to RECONNECTING; the second waits
        // 2 000 ms.
        assertEquals(RecoveryAction.Retry(1_000, true), policy.onError(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS))
        assertEquals(PlaybackState.RECONNECTING, policy.state.phase)
        assertEquals(RecoveryAction.Retry(2_000, true), policy.onError(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        // A third error in the same attempt gives up and sets the phase to FAILED.
        assertEquals(RecoveryAction.GiveUp.INSTANCE, policy.onError(PlaybackException.ERROR_CODE_TIMEOUT))
        assertEquals(PlaybackState.FAILED, policy.state.phase)

        // Half a minute of playing earns the retries back.
        policy.startBuffering(StreamKind.LIVE)
        policy.onError(PlaybackException.ERROR_CODE_TIMEOUT)
        policy.onError(PlaybackException.ERROR_CODE_TIMEOUT)
        policy.onPlayerEvent(Player.STATE_READY, isPlaying = true)
        assertEquals(PlaybackState.PLAYING, policy.state.phase)
        now += 30_000
        // Two retries were used before playing began; after 30 000 ms of play the next error is a
        // first retry again, at 1 000 ms.
        assertEquals(RecoveryAction.Retry(1_000, true), policy.onError(PlaybackException.ERROR_CODE_TIMEOUT))
    }

    @Test
    fun `gives up at once on a missing film or a refusing server, and ends a stalled film`() {
        policy.startBuffering(StreamKind.VOD)
        assertEquals(RecoveryAction.GiveUp.INSTANCE, policy.onError(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND))
        policy.startBuffering(StreamKind.VOD)
        // A 403 gives up at once, while the 503 below is retried after 1 000 ms with false in the
        // second field, unlike the live retries.
        assertEquals(RecoveryAction.GiveUp.INSTANCE, policy.onError(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, 403))
        policy.startBuffering(StreamKind.VOD)
        assertEquals(RecoveryAction.Retry(1_000, false), policy.onError(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, 503))
        // checkStall returns no action here, and the phase is ENDED.
        assertNull(policy.checkStall())
        assertEquals(PlaybackState.ENDED, policy.state.phase)
    }
}
