/*
 * Drives a whole source lifecycle through SourceSession objects that followActiveSource rebuilds
 * whenever the active source changes. The steps are: pair with the demo provider, claim a second
 * source by pairing code against the test backend, switch back, remove the active source while a
 * replacing claim waits, and remove the last one. After each change the test waits for a new
 * session, told apart by reference, and compares its channel ids with the demo's. Teardown stops
 * the rebuilding before it closes the last session and the container.
 */
package com.sytatec.iptvplayer

import android.content.FolderContext
import androidx.lifecycle.viewModelScope
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.playback.mpv.MpvTestMedia
import com.sytatec.iptvplayer.ui.ViewState
import com.sytatec.iptvplayer.ui.text.ContentTypeLabels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals

class SourceSessionTest : PairedViewModelFixture() {
    private val player = MpvTestMedia.player()

    @AfterEach
    fun stop() {
        player.close()
    }

    /**
     * Suspends until the session's playback state is Ready, then returns its channel ids as a set,
     * so the comparisons ignore order.
     */
    private suspend fun SourceSession.channels(): Set<String> =
        (viewModel.playbackState.awaitFirst { it is ViewState.Ready } as ViewState.Ready).channels.map { it.id }.toSet()

    @Test
    fun `adding a source, using another and removing the active one each show that source`() = runBlocking<Unit> {
        val container = newContainer()
        // SupervisorJob keeps one failing child from cancelling the scope that followActiveSource
        // and every session share.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val build = AppBuild("1.0", backend.baseUrl, true)
        val sessions = scope.followActiveSource {
            SourceSession(container, FolderContext(File(dir, "ui")), build, scope, player) { ContentTypeLabels.INSTANCE }
        }
        try {
            // The provider base is whatever comes before /live/ in a test media URL, so the second
            // playlist points at the same media stub.
            val provider = MpvTestMedia.url("live", 0).substringBefore("/live/")
            val first = sessions.value
            pairWithDemo(first.viewModel, provider)
            val demo = first.channels()

            first.viewModel.startPairing()
            val code = first.viewModel.uiState.awaitFirst { it.adding != null }.adding!!.code
            val playlist = PlaylistSource(PlaylistSource.Type.m3u, playlistUrl = "$provider/get.php?username=demo&password=demo-pass")
            assertEquals(201, claim(code, PairingClaim("Second", playlist)))
            // A new session object, not just an equal one, marks the switch, since the predicate
            // compares by reference.
            val second = sessions.awaitFirst { it !== first }
            // Read right after the claim, which has made the second source active; later it is
            // expected to be the only source left once default is removed.
            val secondId = container.settingsStore.activeSourceId
            assertNotEquals(demo, second.channels())

            second.viewModel.setActiveSource("default")
            val third = sessions.awaitFirst { it !== second }
            assertEquals(demo, third.channels())

            // A code that would replace the source, claimed and waiting for its answer, lapses with it.
            third.viewModel.startPairing("default")
            val replacing = third.viewModel.uiState.awaitFirst { it.adding != null }.adding!!.code
            assertEquals(201, claim(replacing, PairingClaim("Again", playlist)))
            third.viewModel.uiState.awaitFirst { it.confirm != null }
            third.viewModel.removeSource("default")
            val fourth = sessions.awaitFirst { it !== third }
            // Removing default leaves only the second source listed in the new session.
            assertEquals(listOf(secondId), fourth.viewModel.uiState.value.sources.map { it.id })
            fourth.channels()
            // After default is removed, the backend's stored state must no longer name it, so the
            // pending replacing claim has gone with it.
            assertFalse("\"default\"" in File(dir, "backend/pairing-backend.json").readText())

            // With none left, a code to pair again is shown.
            fourth.viewModel.removeSource(secondId)
            // Removing the last source yields a new session whose playback state becomes Pairing.
            sessions.awaitFirst { it !== fourth }.viewModel.playbackState.awaitFirst { it is ViewState.Pairing }
        } finally {
            // Cancelling the shared scope first stops followActiveSource from building more
            // sessions. Only then is the last session closed and its view model scope joined, so
            // the container is closed after everything that uses it has stopped.
            scope.coroutineContext.job.cancelAndJoin()
            sessions.value.close()
            sessions.value.viewModel.viewModelScope.coroutineContext.job.join()
            container.closeAll()
        }
    }
}
