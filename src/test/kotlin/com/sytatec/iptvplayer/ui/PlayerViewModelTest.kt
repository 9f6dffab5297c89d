/*
 * Integration tests of PlayerViewModel over a real container from PairedViewModelFixture, with
 * local HTTP servers acting as content sources. One HttpServer on a free loopback port serves a
 * fixed two-channel M3U playlist. An Xtream stub server serves a per-test copy of the stub data,
 * which the tests edit on disk between refreshes. The tests wait on the view model's flows with
 * awaitFirst instead of sleeping. Each test cancels the view model's scope and then closes the
 * container in finally.
 */
package com.sytatec.iptvplayer.ui

import androidx.lifecycle.viewModelScope
import com.sun.net.httpserver.HttpServer
import com.sytatec.iptvplayer.PairedViewModelFixture
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.editLiveStreams
import com.sytatec.iptvplayer.data.liveStream
import com.sytatec.iptvplayer.security.StoredSource
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.Refused
import com.sytatec.iptvplayer.ui.text.ContentTypeLabels
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import xtream.XtreamServer

class PlayerViewModelTest : PairedViewModelFixture() {
    /**
     * Port 0 lets the system choose a free port, and URLs are later built from
     * playlist.address.port. The server is created with each test instance and stopped in stop.
     */
    private val playlist = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/list.m3u") { exchange ->
            val body = PLAYLIST.toByteArray()
            // The Content-Length is the byte count of the body, not its character count.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * Lazy, so the stub data is copied into the fixture's dir only when an Xtream test first needs
     * it. Because the tests edit the copy, stubs/xtream/data itself stays unchanged.
     */
    private val provider by lazy { File(dir, "provider").also { File("stubs/xtream/data").copyRecursively(it) } }
    /**
     * Set by onXtream so that stop can shut the server down; it stays null in tests that never
     * start it.
     */
    private var xtream: HttpServer? = null

    @AfterEach
    fun stop() {
        playlist.stop(0)
        xtream?.stop(0)
    }

    @Test
    fun `pairing, the sources list, favourites and recents reach the screens as flows`() = runBlocking {
        val container = newContainer()
        val viewModel = viewModelOver(container, container.worker, container::removeSource, container::updateSourceId)
        try {
            val pairing = viewModel.playbackState.awaitFirst { it is ViewState.Pairing } as ViewState.Pairing
            val source = PlaylistSource(PlaylistSource.Type.m3u, playlistUrl = "http://127.0.0.1:${playlist.address.port}/list.m3u")
            // The claim for the code shown on the pairing screen is expected to be answered with
            // 201.
            assertEquals(201, claim(pairing.code, PairingClaim("Home", source)))

            // Pairing and loading happen asynchronously, so the test waits for a Ready state that
            // holds both playlist channels.
            val ready = viewModel.playbackState.awaitFirst { it is ViewState.Ready && it.channels.size == 2 } as ViewState.Ready
            assertEquals(listOf("One", "Two"), ready.channels.map { it.name })
            viewModel.setRefreshInterval(RefreshInterval.MANUAL)
            assertEquals(RefreshInterval.MANUAL, viewModel.syncState.value.interval)
            // Setting the interval updates both the view model's sync state and the worker's
            // stored preference.
            assertEquals(RefreshInterval.MANUAL, container.worker.preferenceState)
            val home = viewModel.uiState.value.sources.single()
            assertEquals("Home", home.name)
            // The source counts as cleartext because its playlist URL uses plain http.
            assertTrue(home.cleartext)

            viewModel.toggleFavorite(ready.channels[0])
            // The favourite change reaches the flow later, so the test waits for channel 0 to show
            // it.
            viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.channels?.get(0)?.favorite == true }
            viewModel.discoverChannel(ready.channels[1])
            viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.channels?.get(1)?.lastWatchedAt != null }
            viewModel.clearRecents()
            // After clearRecents, every channel must have a null lastWatchedAt.
            viewModel.playbackState.awaitFirst { s -> (s as? ViewState.Ready)?.channels?.all { it.lastWatchedAt == null } == true }

            viewModel.renameSource(home.id, "Cabin")
            viewModel.uiState.awaitFirst { it.sources.singleOrNull()?.name == "Cabin" }
            // Sending over plain http warns first; a code no television shows keeps the screen open with why.
            viewModel.startSending(home.id)
            assertTrue(viewModel.uiState.value.sending?.cleartextWarning.orEmpty().contains("http://"))
            // No television shows "NOCODE", so the send is expected to fail and report a problem.
            viewModel.sendWithCode("NOCODE", false)
            val sending = viewModel.uiState.awaitFirst { it.sending?.problem != null }.sending
            assertEquals(ContentTypeLabels.INSTANCE.noTelevisionForCode(), sending?.problem)
            // Adds a second source with an https URL and the id "office", so there is something
            // left to switch to and keep.
            container.settingsStore.restoreSource(StoredSource("Office", source.copy(playlistUrl = "https://example.org/office.m3u"), "office"))
            viewModel.setActiveSource("office")
            assertEquals("office", viewModel.switchedSourceId.value)
            viewModel.removeSource(home.id)
            // Once Home is removed, only Office remains, and its https URL gives cleartext false.
            assertEquals(listOf("Office" to false), viewModel.uiState.value.sources.map { it.name to it.cleartext })
        } finally {
            // cancelAndJoin waits for the view model's coroutines to end before the container they
            // use is closed.
            viewModel.viewModelScope.coroutineContext.job.cancelAndJoin()
            container.closeAll()
        }
    }

    /** A view model over a fresh container, paired with the Xtream stub's demo account, once its library is ready. */
    private suspend fun onXtream(block: suspend (PlayerViewModel) -> Unit) {
        // start(0) picks a free port. The server is kept in xtream so stop can shut it down even
        // if the block fails.
        val server = XtreamServer(provider).start(0).also { xtream = it }
        val container = newContainer()
        val viewModel = viewModelOver(container, container.worker)
        try {
            pairWithDemo(viewModel, "http://127.0.0.1:${server.address.port}")
            block(viewModel)
        } finally {
            viewModel.viewModelScope.coroutineContext.job.cancelAndJoin()
            container.closeAll()
        }
    }

    @Test
    fun `the main screen's series by group, logos and episode progress come through the view model`() = runBlocking {
        onXtream { viewModel ->
            assertEquals(listOf("Quiet Valley"), viewModel.seriesInCategory("Mystery").map { it.title })
            // Logo URLs point at the stub server's own host and port.
            assertEquals("http://127.0.0.1:${xtream!!.address.port}/images/news.png", viewModel.logoUrl(ContentId.Channel("xtream:live:101")))
            // Saves 60,000 ms of a 1,200,000 ms episode.
            viewModel.savePosition("xtream:episode:7011", 60_000, 1_200_000)
            val episodes = listOf("xtream:episode:7011", "xtream:episode:7012")
            // The saved position may not be readable straight away, so the test polls until
            // something comes back. withTimeout ends the wait after 5,000 ms.
            val watched = withTimeout(5_000) { var found = viewModel.watched(episodes); while (found.isEmpty()) found = viewModel.watched(episodes); found }
            // Only episode 7011 has progress; 7012 is absent from the result.
            assertEquals(mapOf("xtream:episode:7011" to 60_000L), watched.mapValues { it.value.progress.positionMillis })
        }
    }

    @Test
    fun `settings refresh the guide alone and accept a refused smaller list`() = runBlocking {
        onXtream { viewModel ->
            File(provider, "guide.xml").run { writeText(readText().replace("<title>", "<title>Fresh ")) }
            viewModel.syncEpgNow(LocalDate.now())
            viewModel.playbackState.awaitFirst { s ->
                (s as? ViewState.Ready)?.programmes?.get("xtream:live:101")?.any { it.title.startsWith("Fresh ") } == true
            }

            // Replaces the live streams with 60 channels, ids 1000 to 1059.
            editLiveStreams(provider) { List(60) { n -> liveStream(1000 + n, "Channel $n") } }
            viewModel.syncNow(manual = true)
            // The first manual sync reports 60 channels added.
            viewModel.syncState.awaitFirst { it.lastDelta?.added == 60 }
            editLiveStreams(provider) { it.take(30) }
            viewModel.syncNow(manual = true)
            // Shrinking from 60 to 30 channels is held back as Refused(30, 60) instead of being
            // applied.
            assertEquals(Refused(30, 60), viewModel.syncState.awaitFirst { it.refused != null }.refused)
            // Accepting clears the refusal and applies the smaller list, leaving 30 channels.
            viewModel.acceptSmallerList()
            viewModel.syncState.awaitFirst { it.refused == null }
            viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.channels?.size == 30 }
        }
    }

    private companion object {
        /**
         * Two News channels with tvg ids "one" and "two". The tests read only the list and never
         * fetch the stream URLs.
         */
        const val PLAYLIST = "#EXTM3U\n" +
            "#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",One\nhttp://127.0.0.1:9/one.ts\n" +
            "#EXTINF:-1 tvg-id=\"two\" group-title=\"News\",Two\nhttp://127.0.0.1:9/two.ts\n"
    }
}
