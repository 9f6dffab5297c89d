package com.sytatec.iptvplayer

import android.content.b_2
import androidx.lifecycle.viewModelScope
import backend.PairingBackend
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.playback.mpv.MpvTestMedia
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.ui.PlayerViewModel
import com.sytatec.iptvplayer.ui.ViewState
import kotlinx.coroutines.CoroutineScope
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
import java.util.concurrent.Executors
import javax.crypto.KeyGenerator
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PlayerControllerTest {
    @TempDir
    lateinit var dir: File

    private val backend by lazy { PairingBackend(0, File(dir, "backend")).start() }
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher().also { Dispatchers.setMain(it) }
    private val player = MpvTestMedia.player()

    @AfterEach
    fun stop() {
        player.close()
        backend.stop()
        Dispatchers.resetMain()
        main.close()
    }

    private suspend fun <T> Flow<T>.awaitFirst(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }

    @Test
    fun `plays a film, saves its position, reports its end, and retries a failing one before reporting it`() = runBlocking {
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
        )
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val pairing = viewModel.playbackState.awaitFirst { it is ViewState.Pairing } as ViewState.Pairing
            val server = MpvTestMedia.url("live", 0).substringBefore("/live/")
            claim(pairing.code, PairingClaim("Demo", PlaylistSource(PlaylistSource.Type.xtream, serverUrl = server, username = "demo", password = "demo-pass")))
            viewModel.playbackState.awaitFirst { it is ViewState.Ready && it.channels.isNotEmpty() }
            val controller = PlayerController(viewModel, player, scope)

            controller.playMovie(MovieListing("xtream:movie:501", "Night Run", "Films", 2019, emptyList()), fromStart = true)
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.PLAYING }
            controller.savePosition()
            withTimeout(5_000) { while ("xtream:movie:501" !in container.repository.loadAllProgress()) Thread.sleep(20) }
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.ENDED }

            // A wrong password: the provider refuses, the player tries twice more, then says so.
            controller.playWithResolver("xtream:movie:502", fromStart = true) { MpvTestMedia.url("movie", 502, password = "wrong") }
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.RECONNECTING }
            controller.getStateFlow().awaitFirst { it.phase == PlaybackState.FAILED }
            val failed = viewModel.playbackState.awaitFirst { (it as? ViewState.Ready)?.failureCount == 1 } as ViewState.Ready
            assertTrue(failed.message.orEmpty().contains("STREAM_ENDED"))
        } finally {
            scope.cancel()
            viewModel.viewModelScope.cancel()
            container.closeAll()
        }
    }

    /** What the web page does with a code: claim it with a playlist. */
    private fun claim(code: String, claim: PairingClaim) {
        val body = Json.encodeToString(PairingClaim.serializer(), claim)
        val request = Request.Builder().url("${backend.baseUrl}/v1/pairings/$code")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        assertEquals(201, OkHttpClient().newCall(request).execute().use { it.code })
    }
}
