/*
 * One long test driving PlayerController over a real mpv player and a view model paired with the
 * demo account. A film plays and its position is saved, and a seek near the end reaches ENDED. A
 * refused stream goes through RECONNECTING to FAILED and is counted once. Leaving a film for a
 * channel keeps the film's saved position untouched.
 */
package com.sytatec.iptvplayer

import androidx.lifecycle.viewModelScope
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.playback.mpv.MpvTestMedia
import com.sytatec.iptvplayer.ui.ViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PlayerControllerTest : PairedViewModelFixture() {
    private val player = MpvTestMedia.player()

    @AfterEach
    fun stop() {
        player.close()
    }

    @Test
    fun `plays a film, saves its position, reports its end, and retries a failing one before reporting it`() = runBlocking {
        val container = newContainer()
        val viewModel = viewModelOver(container)
        // The controller's scope; it is cancelled in finally before the view model's.
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            // The provider's base URL is the test media's live URL cut before "/live/".
            pairWithDemo(viewModel, MpvTestMedia.url("live", 0).substringBefore("/live/"))
            val controller = PlayerController(viewModel, player, scope)

            val film = MovieListing("xtream:movie:501", "Night Run", "Films", 2019, emptyList())
            controller.playMovie(film, fromStart = true)
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.PLAYING }
            controller.savePosition()
            // Saving is asynchronous, so the repository is polled every 20 ms for up to 5 s.
            withTimeout(5_000) { while ("xtream:movie:501" !in container.repository.loadAllProgress()) Thread.sleep(20) }
            // The film lasts minutes; skip to its last seconds rather than wait them out.
            controller.seekBy(player.duration - 2_000)
            // The seek goes to two seconds before the end, so ENDED should follow shortly.
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.ENDED }

            // A wrong password: the provider refuses, the player tries twice more, then says so.
            controller.playWithResolver("xtream:movie:502", fromStart = true) { MpvTestMedia.url("movie", 502, password = "wrong") }
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.RECONNECTING }
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.FAILED }
            // The view model must report exactly one failure, with a message containing
            // STREAM_ENDED.
            val failed = viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.failureCount == 1 } as ViewState.Ready
            assertTrue(failed.message.orEmpty().contains("STREAM_ENDED"))

            // Leaving a film for a channel keeps the film's place, and the channel's is never kept under it.
            controller.playMovie(film, fromStart = true)
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.PLAYING }
            controller.seekBy(30_000)
            // Waits until the player is really past 30 s, so the saved position reflects the seek.
            MpvTestMedia.waitFor("the seek") { player.currentPosition >= 30_000 }
            controller.playChannel(ChannelListing("xtream:live:101", "News", "News"))
            // Switching to the channel must save the film at 30 s or later.
            withTimeout(5_000) { while ((container.repository.loadAllProgress()["xtream:movie:501"]?.positionMillis ?: 0) < 30_000) Thread.sleep(20) }
            // A position under 30 s shows the player has started the channel afresh.
            MpvTestMedia.waitFor("the channel") { player.currentPosition in 1..29_999 }
            val kept = container.repository.loadAllProgress().getValue("xtream:movie:501")
            controller.reset()
            Thread.sleep(500)
            // After reset and half a second the film's entry must be unchanged, so nothing from
            // the channel was saved under it.
            assertEquals(kept, container.repository.loadAllProgress()["xtream:movie:501"])
        } finally {
            scope.coroutineContext.job.cancelAndJoin()
            viewModel.viewModelScope.coroutineContext.job.cancelAndJoin()
            // The container is closed last, after both scopes have stopped using it.
            container.closeAll()
        }
    }
}
