package com.sytatec.iptvplayer.ui

import android.content.b_2
import androidx.lifecycle.viewModelScope
import backend.PairingBackend
import com.sun.net.httpserver.HttpServer
import com.sytatec.iptvplayer.AppBuild
import com.sytatec.iptvplayer.AppContainer
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.security.StoredSource
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.ui.text.ContentTypeLabels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import javax.crypto.KeyGenerator
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PlayerViewModelTest {
    @TempDir
    lateinit var dir: File

    private val backend by lazy { PairingBackend(0, File(dir, "backend")).start() }
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher().also { Dispatchers.setMain(it) }
    private val playlist = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/list.m3u") { exchange ->
            val body = PLAYLIST.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @AfterEach
    fun stop() {
        backend.stop()
        playlist.stop(0)
        Dispatchers.resetMain()
        main.close()
    }

    private suspend fun <T> Flow<T>.awaitFirst(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }

    @Test
    fun `pairing, the sources list, favourites and recents reach the screens as flows`() = runBlocking {
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        val container = AppContainer(b_2(File(dir, "app")), AppBuild("1.0", backend.baseUrl, true), AesGcmCipher(key))
        val viewModel = PlayerViewModel(
            pairingSync = container.syncManager,
            credentials = container.settingsStore,
            importer = container.sync,
            repository = container.repository,
            installationId = container.installationId,
            appVersion = "1.0",
            onReady = {},
            pollIntervalMs = 50,
            syncClient = container.worker,
            onSourceRemoved = container::removeSource,
            onSourceRenamed = container::updateSourceId,
        )
        try {
            val pairing = viewModel.playbackState.awaitFirst { it is ViewState.Pairing } as ViewState.Pairing
            val source = PlaylistSource(PlaylistSource.Type.m3u, playlistUrl = "http://127.0.0.1:${playlist.address.port}/list.m3u")
            assertEquals(201, claim(pairing.code, PairingClaim("Home", source)))

            val ready = viewModel.playbackState.awaitFirst { it is ViewState.Ready && it.channels.size == 2 } as ViewState.Ready
            assertEquals(listOf("One", "Two"), ready.channels.map { it.name })
            viewModel.setRefreshInterval(RefreshInterval.MANUAL)
            assertEquals(RefreshInterval.MANUAL, viewModel.syncState.value.interval)
            assertEquals(RefreshInterval.MANUAL, container.worker.preferenceState)
            val home = viewModel.uiState.value.sources.single()
            assertEquals("Home", home.name)
            assertTrue(home.cleartext)

            viewModel.setFavourite(ready.channels[0])
            viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.channels?.get(0)?.favorite == true }
            viewModel.discoverChannel(ready.channels[1])
            viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.channels?.get(1)?.lastWatchedAt != null }
            viewModel.clearRecents()
            viewModel.playbackState.awaitFirst { s -> (s as? ViewState.Ready)?.channels?.all { it.lastWatchedAt == null } == true }

            viewModel.renameSource(home.id, "Cabin")
            viewModel.uiState.awaitFirst { it.sources.singleOrNull()?.name == "Cabin" }
            // Sending over plain http warns first; a code no television shows keeps the screen open with why.
            viewModel.startSending(home.id)
            assertTrue(viewModel.uiState.value.sending?.cleartextWarning.orEmpty().contains("http://"))
            viewModel.sendWithCode("NOCODE", false)
            val sending = viewModel.uiState.awaitFirst { it.sending?.problem != null }.sending
            assertEquals(ContentTypeLabels.INSTANCE.noTelevisionForCode(), sending?.problem)
            container.settingsStore.restoreSource(StoredSource("Office", source.copy(playlistUrl = "https://example.org/office.m3u"), "office"))
            viewModel.setActiveSource("office")
            assertEquals("office", viewModel.switchedSourceId.value)
            viewModel.removeSource(home.id)
            assertEquals(listOf("Office" to false), viewModel.uiState.value.sources.map { it.name to it.cleartext })
        } finally {
            viewModel.viewModelScope.cancel()
            container.closeAll()
        }
    }

    /** What the web page does with a code: claim it with a playlist. */
    private fun claim(code: String, claim: PairingClaim): Int {
        val body = Json.encodeToString(PairingClaim.serializer(), claim)
        val request = Request.Builder().url("${backend.baseUrl}/v1/pairings/$code")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { it.code }
    }

    private companion object {
        const val PLAYLIST = "#EXTM3U\n" +
            "#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",One\nhttp://127.0.0.1:9/one.ts\n" +
            "#EXTINF:-1 tvg-id=\"two\" group-title=\"News\",Two\nhttp://127.0.0.1:9/two.ts\n"
    }
}
