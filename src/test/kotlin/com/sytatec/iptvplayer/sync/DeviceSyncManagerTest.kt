/*
 * Drives the pairing flow of whole AppContainer instances against a local PairingBackend and
 * Xtream server. Each device has its own folder under the JUnit temp directory. A test advances a
 * device by calling registerDevice through poll, and claims codes with claimCode the way the web
 * page would. poll returns a PairingState: AwaitingPairing with a code until a claim arrives, then
 * Imported or ConfirmReplace, then NoChange once the delivery is confirmed. Both servers are lazy,
 * so they start on first use, after @TempDir has been injected. stop closes every container it
 * made before stopping the servers.
 */
package com.sytatec.iptvplayer.sync

import android.content.FolderContext
import backend.PairingBackend
import com.sytatec.iptvplayer.AppBuild
import com.sytatec.iptvplayer.AppContainer
import com.sytatec.iptvplayer.claimCode
import com.sytatec.iptvplayer.api.ApiDelegate
import com.sytatec.iptvplayer.api.PairingApiException
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.security.CredentialOptions
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import xtream.XtreamServer
import java.io.File
import javax.crypto.spec.SecretKeySpec
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull

/** Devices as AppContainer joins them, paired through the backend stand-in, importing from the Xtream stand-in. */
class DeviceSyncManagerTest {
    @TempDir
    lateinit var dir: File

    private val backend by lazy { PairingBackend(0, File(dir, "backend")).start() }
    private val provider by lazy {
        // The provider serves its own copy of the data folder inside the temp directory, so every
        // test starts from the same files.
        XtreamServer(File(dir, "provider").also { File("stubs/xtream/data").copyRecursively(it) }).start(0)
    }
    private val http = OkHttpClient()
    /**
     * Every device made by device() is recorded here, so stop can close each container's
     * resources.
     */
    private val devices = mutableListOf<AppContainer>()

    @AfterEach
    fun stop() {
        devices.forEach { it.closeAll() }
        backend.stop()
        provider.stop(0)
    }

    /**
     * Each device gets a folder named after it, so two devices in one test keep separate settings
     * and databases.
     */
    private fun device(name: String) = AppContainer(
        FolderContext(File(dir, name)),
        AppBuild("1.0", backend.baseUrl, true),
        AesGcmCipher(SecretKeySpec(ByteArray(32) { it.toByte() }, "AES")),
    ).also { devices += it }

    /**
     * This runs registerDevice blocking with the current installation id and version, and returns
     * the resulting PairingState.
     */
    private fun AppContainer.poll() = runBlocking { syncManager.registerDevice(installationId, build.versionName) }

    private fun AppContainer.channels() = database.snapshotDao().channels().map { it.name }

    /**
     * type picks the playlist format the provider returns; the tests use m3u_plus by default and
     * m3u for the replacement.
     */
    private fun playlist(type: String) = PlaylistSource(
        PlaylistSource.Type.m3u,
        playlistUrl = "http://127.0.0.1:${provider.address.port}/get.php?username=demo&password=demo-pass&type=$type",
    )

    /** What the web page does with a code: claim it with a playlist. */
    private fun claim(code: String, name: String, source: PlaylistSource = playlist("m3u_plus")): Int =
        claimCode(backend.baseUrl, code, PairingClaim(name, source))

    /**
     * Returns a device that has shown a code, had it claimed as "Home" and imported it, so its
     * only source is "default", named Home.
     */
    private fun paired(name: String = "tv") = device(name).apply {
        assertEquals(201, claim(assertIs<PairingState.AwaitingPairing>(poll()).pairing.code, "Home"))
        assertIs<PairingState.Imported>(poll())
    }

    @Test
    fun `first run shows a code, imports the claimed playlist as the first source and confirms it`() {
        val tv = device("tv")
        val waiting = assertIs<PairingState.AwaitingPairing>(tv.poll())
        // A second poll before any claim returns an equal state, so the same code keeps being
        // shown rather than a new one being issued.
        assertEquals(waiting, tv.poll())
        assertEquals(201, claim(waiting.pairing.code, "Home"))
        assertEquals(PairingState.Imported(ImportOutcome.IMPORTED), tv.poll())
        // The first imported source always gets the id "default".
        assertEquals(listOf("default" to "Home"), tv.settingsStore.sources.map { it.id to it.name })
        assertEquals(listOf("Demo News", "World Report", "Sport One", "Sport Two"), tv.channels())
        assertNull(tv.settingsStore.activePairing)
        // Confirmed: nothing is delivered twice, and the used code is gone.
        assertEquals(PairingState.NoChange, tv.poll())
        assertEquals(404, claim(waiting.pairing.code, "Again"))
    }

    @Test
    fun `a second source is added, and a replace waits for the user`() = runBlocking {
        val tv = paired()
        // A pairing made without replacing adds a source; Imported.switchedTo carries the new
        // source's id, and that source becomes the active one.
        claim(tv.syncManager.createPairing()!!.code, "Sport")
        val added = assertIs<PairingState.Imported>(tv.poll()).switchedTo!!
        assertEquals(listOf("default" to "Home", added to "Sport"), tv.settingsStore.sources.map { it.id to it.name })
        assertEquals(added, tv.settingsStore.activeSourceId)
        // Both sources come from the same m3u_plus playlist, so the active one has the same four
        // channels.
        assertEquals(4, tv.channels().size)

        // With replacing set, the claim is not applied on poll: poll reports ConfirmReplace and
        // leaves Home in place until applyPendingImport decides.
        claim(tv.syncManager.createPairing(replacing = tv.settingsStore.sources.first())!!.code, "Films", playlist("m3u"))
        assertEquals(PairingState.ConfirmReplace(replaces = "Home", with = "Films"), tv.poll())
        assertEquals("Home", tv.settingsStore.sources.first().name)
        assertEquals(PairingState.Imported(ImportOutcome.IMPORTED), tv.syncManager.applyPendingImport(replaceActive = true))
        // The replacement takes Home's place at the front of the list.
        assertEquals(listOf("Films", "Sport"), tv.settingsStore.sources.map { it.name })
        assertEquals(PairingState.NoChange, tv.poll())
    }

    @Test
    fun `a declined replace changes nothing and is not delivered again`() = runBlocking {
        val tv = paired()
        claim(tv.syncManager.createPairing(replacing = tv.settingsStore.sources.first())!!.code, "Films")
        assertIs<PairingState.ConfirmReplace>(tv.poll())
        // Declining returns NoChange and drops the pending import, so the next poll has nothing to
        // deliver.
        assertEquals(PairingState.NoChange, tv.syncManager.applyPendingImport(replaceActive = false))
        assertEquals(PairingState.NoChange, tv.poll())
        assertEquals(listOf("Home"), tv.settingsStore.sources.map { it.name })
    }

    @Test
    fun `a source sent to another device's code arrives with its favourites and progress`() = runBlocking {
        val tv = paired()
        val channel = tv.database.snapshotDao().channels().first().id
        val movie = tv.database.snapshotDao().movies().first().id
        tv.repository.setFavorite(channel, true)
        // This saves a position of 600,000 ms (ten minutes), which is the value the other device
        // is expected to receive.
        tv.repository.saveProgress(movie, 600_000, 5_400_000, 1_000)

        val laptop = device("laptop")
        val code = assertIs<PairingState.AwaitingPairing>(laptop.poll()).pairing.code
        // This sends the tv's default source to the laptop's code with includePersonalization set,
        // so favourites and progress travel along with the playlist.
        tv.syncManager.updateSource("default", code, false, includePersonalization = true)
        assertIs<PairingState.Imported>(laptop.poll())
        assertEquals(listOf("Home"), laptop.settingsStore.sources.map { it.name })
        val dao = laptop.database.snapshotDao()
        // Only the one channel marked as a favourite comes across as a favourite.
        assertEquals(listOf(channel), dao.personalizationSnapshot().filter { it.favorite }.map { it.id })
        assertEquals(listOf(movie to 600_000L), dao.allProgress().map { it.contentId to it.positionMillis })
        // A code is used once.
        val error = assertFailsWith<PairingApiException> { tv.syncManager.updateSource("default", code, false, false) }
        assertEquals(404, error.statusCode)
    }

    @Test
    fun `a rejected token registers again, and unregister forgets the device`() = runBlocking {
        val tv = paired()
        val firstId = tv.installationId
        // This stores a 40-character token the backend never issued, so the next registration
        // attempt is rejected.
        tv.settingsStore.saveToken("f".repeat(40))
        // The backend knows this installation already (409), so the retry uses a fresh id.
        assertIs<PairingState.AwaitingPairing>(tv.poll())
        assertNotEquals(firstId, tv.installationId)
        // The fresh registration starts over with no sources.
        assertEquals(emptyList(), tv.settingsStore.sources)

        val token = tv.settingsStore.deviceToken!!
        // Unregistering clears the token locally, and the backend then answers the old token with
        // 401.
        tv.syncManager.unregisterDevice()
        assertNull(tv.settingsStore.deviceToken)
        // A separate ApiDelegate with its own credentials file queries the backend directly with
        // the old token.
        val api = ApiDelegate(backend.baseUrl, http, CredentialOptions(FolderContext(dir), "credentials"))
        assertEquals(401, assertFailsWith<PairingApiException> { api.fetchPendingConfiguration(token) }.statusCode)
    }

    @Test
    fun `the licence check asks the backend, whose refusal shows as unlicensed`() = runBlocking {
        val tv = device("tv")
        // Not registered yet: nothing to ask, so the fresh install's day holds.
        assertEquals(LicenceCheckResult.ALLOWED, tv.licenceManager.checkLicence())
        assertIs<PairingState.AwaitingPairing>(tv.poll())
        // Once the device is registered, the licence check asks the backend, and the refusal shows
        // as UNLICENSED.
        assertEquals(LicenceCheckResult.UNLICENSED, tv.licenceManager.checkLicence())
    }
}
