package com.sytatec.iptvplayer

import android.content.FolderContext
import backend.PairingBackend
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.sync.AutoSyncManager
import com.sytatec.iptvplayer.ui.PlayerViewModel
import com.sytatec.iptvplayer.ui.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.Executors
import javax.crypto.KeyGenerator
import kotlin.test.assertEquals

/**
 * What the view-model tests share: the pairing backend stand-in, a main dispatcher of the test's
 * own, and an AppContainer with the view model over it, as Main.kt joins them.
 */
abstract class PairedViewModelFixture {
    @TempDir
    lateinit var dir: File

    protected val backend by lazy { PairingBackend(0, File(dir, "backend")).start() }
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher().also { Dispatchers.setMain(it) }

    @AfterEach
    fun stopBackend() {
        backend.stop()
        Dispatchers.resetMain()
        main.close()
    }

    /** What the web page does with a code: claim it with a playlist; the backend's status code. */
    protected fun claim(code: String, claim: PairingClaim): Int = claimCode(backend.baseUrl, code, claim)

    protected suspend fun <T> Flow<T>.awaitFirst(predicate: (T) -> Boolean): T = withTimeout(20_000) { first(predicate) }

    /** Claims the code [viewModel] shows with the Xtream demo account at [serverUrl] and waits for its library. */
    protected suspend fun pairWithDemo(viewModel: PlayerViewModel, serverUrl: String) {
        val pairing = viewModel.playbackState.awaitFirst { it is ViewState.Pairing } as ViewState.Pairing
        val source = PlaylistSource(PlaylistSource.Type.xtream, serverUrl = serverUrl, username = "demo", password = "demo-pass")
        assertEquals(201, claim(pairing.code, PairingClaim("Demo", source)))
        viewModel.playbackState.awaitFirst { it is ViewState.Ready && it.channels.isNotEmpty() }
    }

    /** An AppContainer under [dir] with a fresh key, paired through the backend stand-in. */
    protected fun newContainer(): AppContainer {
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        return AppContainer(FolderContext(File(dir, "app")), AppBuild("1.0", backend.baseUrl, true), AesGcmCipher(key))
    }

    /** The view model over [container], polling the backend every 50 ms. */
    protected fun viewModelOver(
        container: AppContainer,
        syncClient: AutoSyncManager? = null,
        onSourceRemoved: ((String) -> Unit)? = null,
        onSourceRenamed: (suspend (String, String) -> Unit)? = null,
    ) = PlayerViewModel(
        pairingSync = container.syncManager,
        credentials = container.settingsStore,
        importer = container.sync,
        repository = container.repository,
        installationId = container.installationId,
        appVersion = "1.0",
        onReady = {},
        pollIntervalMs = 50,
        syncClient = syncClient,
        onSourceRemoved = onSourceRemoved,
        onSourceRenamed = onSourceRenamed,
    )
}

/** [PairedViewModelFixture.claim] against the backend stand-in at [backendUrl]. */
fun claimCode(backendUrl: String, code: String, claim: PairingClaim): Int {
    val body = Json.encodeToString(PairingClaim.serializer(), claim)
    val request = Request.Builder().url("$backendUrl/v1/pairings/$code")
        .post(body.toRequestBody("application/json".toMediaType())).build()
    return OkHttpClient().newCall(request).execute().use { it.code }
}
