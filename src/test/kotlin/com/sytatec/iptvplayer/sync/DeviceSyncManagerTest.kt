package com.sytatec.iptvplayer.sync

import android.content.b_2
import backend.PairingBackend
import com.sytatec.iptvplayer.HttpBackendApi
import com.sytatec.iptvplayer.api.ApiDelegate
import com.sytatec.iptvplayer.api.PairingApiException
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.api.model.RegisterDeviceRequest
import com.sytatec.iptvplayer.api.model.WatchPosition
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceChecker
import com.sytatec.iptvplayer.licence.LicenceReply
import com.sytatec.iptvplayer.licence.LicenceStatus
import com.sytatec.iptvplayer.licence.SharedPrefsLicenceStore
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.security.CredentialOptions
import com.sytatec.iptvplayer.security.SecurePairingStore
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.crypto.KeyGenerator
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull

class DeviceSyncManagerTest {
    @TempDir
    lateinit var dir: File

    private val backend by lazy { PairingBackend(0, File(dir, "backend")).start() }
    private val http = OkHttpClient()
    private val cipher = AesGcmCipher(KeyGenerator.getInstance("AES").apply { init(256) }.generateKey())

    @AfterEach
    fun stop() = backend.stop()

    /** One device: its context, store, API and manager, importing into [imported]. */
    private inner class Device(name: String) {
        val context = b_2(File(dir, name))
        val store = SecurePairingStore(context, cipher)
        val api = HttpBackendApi(
            backend.baseUrl, http,
            ApiDelegate(backend.baseUrl, http, credentialStore = CredentialOptions(context, "credentials")),
            RegisterDeviceRequest.Platform.linux,
        ) { "0123456789abcdef0123456789abcdef" }
        val imported = mutableListOf<Pair<String, PlaylistSource>>()
        val restored = mutableMapOf<String, Personalization>()
        var id = "$name-installation"
        val manager = DeviceSyncManager(
            api, store,
            importer = object : PlaylistImporter {
                override suspend fun import(
                    name: String, source: PlaylistSource, onProgress: (ImportProgress) -> Unit, onDone: () -> Unit,
                ): ImportOutcome = ImportOutcome.IMPORTED.also { imported += name to source }
            },
            fallbackDeviceId = { "$id-again".also { id = it } },
            personalizationOf = { Personalization(listOf("live:7"), listOf(WatchPosition("movie:3", 90_000, 5_400_000))) },
            applyPersonalization = { sourceId, personalization -> restored[sourceId] = personalization },
        )

        fun poll() = runBlocking { manager.registerDevice(id, "1.0") }
    }

    private fun source(n: Int) = PlaylistSource(PlaylistSource.Type.m3u, playlistUrl = "https://example.org/list$n.m3u")

    /** What the web page does with a code: claim it with a playlist. */
    private fun claim(code: String, name: String, source: PlaylistSource): Int {
        val body = Json.encodeToString(PairingClaim.serializer(), PairingClaim(name, source))
        val request = Request.Builder().url("${backend.baseUrl}/v1/pairings/$code")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { it.code }
    }

    private fun pairedDevice(name: String = "tv"): Device = Device(name).apply {
        val waiting = assertIs<PairingState.AwaitingPairing>(poll())
        assertEquals(201, claim(waiting.pairing.code, "Home", source(1)))
        assertIs<PairingState.Imported>(poll())
    }

    @Test
    fun `first run shows a code, imports the claimed playlist as the first source and confirms it`() {
        val tv = Device("tv")
        val waiting = assertIs<PairingState.AwaitingPairing>(tv.poll())
        assertEquals(waiting, tv.poll())
        assertEquals(201, claim(waiting.pairing.code, "Home", source(1)))
        assertEquals(PairingState.Imported(ImportOutcome.IMPORTED), tv.poll())
        assertEquals(listOf("Home" to source(1)), tv.imported)
        assertEquals(listOf("default"), tv.store.sources.map { it.id })
        assertNull(tv.store.activePairing)
        // Confirmed: nothing is delivered twice, and the used code is gone.
        assertEquals(PairingState.NoChange, tv.poll())
        assertEquals(404, claim(waiting.pairing.code, "Again", source(2)))
    }

    @Test
    fun `a second source is added, and a replace waits for the user`() = runBlocking {
        val tv = pairedDevice()
        val add = tv.manager.createPairing()!!
        claim(add.code, "Sport", source(2))
        val added = assertIs<PairingState.Imported>(tv.poll()).switchedTo!!
        assertEquals(listOf("default", added), tv.store.sources.map { it.id })
        assertEquals(added, tv.store.activeSourceId)

        val first = tv.store.sources.first()
        claim(tv.manager.createPairing(replacing = first)!!.code, "Films", source(3))
        assertEquals(PairingState.ConfirmReplace(replaces = "Home", with = "Films"), tv.poll())
        assertEquals("Home", tv.store.sources.first().name)
        assertEquals(PairingState.Imported(ImportOutcome.IMPORTED), tv.manager.applyPendingImport(replaceActive = true))
        assertEquals(listOf("Home", "Sport", "Films"), tv.imported.map { it.first })
        assertEquals(listOf("Films", "Sport"), tv.store.sources.map { it.name })
        assertEquals(PairingState.NoChange, tv.poll())
    }

    @Test
    fun `a declined replace changes nothing and is not delivered again`() = runBlocking {
        val tv = pairedDevice()
        claim(tv.manager.createPairing(replacing = tv.store.sources.first())!!.code, "Films", source(3))
        assertIs<PairingState.ConfirmReplace>(tv.poll())
        assertEquals(PairingState.NoChange, tv.manager.applyPendingImport(replaceActive = false))
        assertEquals(PairingState.NoChange, tv.poll())
        assertEquals(listOf("Home"), tv.store.sources.map { it.name })
    }

    @Test
    fun `a source sent to another device's code arrives with its favourites and progress`() = runBlocking {
        val tv = pairedDevice()
        val laptop = Device("laptop")
        val code = assertIs<PairingState.AwaitingPairing>(laptop.poll()).pairing.code
        tv.manager.updateSource("default", code, false, includePersonalization = true)
        assertIs<PairingState.Imported>(laptop.poll())
        assertEquals(listOf("Home" to source(1)), laptop.imported)
        assertEquals(mapOf("default" to Personalization(listOf("live:7"), listOf(WatchPosition("movie:3", 90_000, 5_400_000)))), laptop.restored)
        // A code is used once.
        val error = assertFailsWith<PairingApiException> { tv.manager.updateSource("default", code, false, false) }
        assertEquals(404, error.statusCode)
    }

    @Test
    fun `a rejected token registers again, and unregister forgets the device`() = runBlocking {
        val tv = pairedDevice()
        tv.store.saveToken("f".repeat(40))
        // The backend knows this installation already (409), so the retry uses a fresh id.
        assertIs<PairingState.AwaitingPairing>(tv.poll())
        assertEquals("tv-installation-again", tv.id)
        assertEquals(emptyList(), tv.store.sources)

        val token = tv.store.deviceToken!!
        tv.manager.unregisterDevice()
        assertNull(tv.store.deviceToken)
        assertEquals(401, assertFailsWith<PairingApiException> { tv.api.fetchPendingConfiguration(token) }.statusCode)
    }

    @Test
    fun `the licence check asks the backend, whose refusal shows as unlicensed`() = runBlocking {
        val tv = pairedDevice()
        val licence = LicenceChecker(
            store = SharedPrefsLicenceStore(tv.context),
            ask = { tv.store.deviceToken?.let { tv.api.fetchLicence(it) } ?: LicenceReply(LicenceStatus.UNAVAILABLE) },
        )
        assertEquals(LicenceCheckResult.ALLOWED, licence.status.value)
        assertEquals(LicenceCheckResult.UNLICENSED, licence.checkLicence())
    }
}
