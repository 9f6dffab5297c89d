/*
 * Tests key storage: the development key file that seals and opens bytes, the choice among DPAPI,
 * keyring and file backends, the refusal when the keyring cannot open, and the catalogue cipher
 * whose sealed values and digests must survive a new instance.
 */
package com.sytatec.iptvplayer

import android.content.FolderContext
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.security.CatalogueKeyStore
import com.sytatec.iptvplayer.security.RotatingKeyCipher
import com.sytatec.iptvplayer.security.SecurePairingStore
import java.io.File
import java.nio.file.Files
import javax.crypto.AEADBadTagException
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

class KeyStoreTest {
    private val dir = Files.createTempDirectory("keys").toFile()
    private val devKey = File(dir, "dev/key").path

    @Test
    fun `the development key file seals and opens, and SecurePairingStore keeps a playlist source through it`() {
        // With DPAPI off, the file backend not disabled and a dev path given, the file backend is
        // expected; the cast fails the test otherwise.
        val backend = selectKeyBackend(useDpapi = false, fileDisabled = false, devPath = devKey) as KeyBackend.FileBackend
        val sealed = DevKeyFileStore(File(backend.path)).encrypt("secret".toByteArray())
        // The first encrypt creates the key file, 32 bytes long.
        assertEquals(32, File(devKey).length())
        // 12 + 6 + 16 = 34 bytes: the six bytes of "secret" with 12 bytes before them and 16
        // after.
        assertEquals(12 + 6 + 16, sealed.size)
        assertEquals("secret", DevKeyFileStore(File(devKey)).decrypt(sealed).decodeToString())

        val source = PlaylistSource(PlaylistSource.Type.xtream, serverUrl = "http://tv.example", username = "u", password = "p")
        SecurePairingStore(FolderContext(dir), DevKeyFileStore(File(devKey))).saveSource("Home", source)
        // A second store instance reads the source, so it comes back from disk rather than from
        // memory.
        val stored = SecurePairingStore(FolderContext(dir), DevKeyFileStore(File(devKey))).source
        assertEquals("Home", stored?.name)
        assertEquals(source, stored?.source)
        val onDisk = File(dir, "prefs").listFiles()!!.joinToString { it.readText() }
        // The server host must not appear in any prefs file, so the source is kept sealed there.
        assertEquals(false, "tv.example" in onDisk)
    }

    @Test
    fun `altered ciphertext and a key file of the wrong size are refused`() {
        val sealed = DevKeyFileStore(File(devKey)).encrypt(byteArrayOf(1, 2, 3))
        // Changing the last byte makes the authentication check fail on decrypt.
        sealed[sealed.size - 1] = (sealed.last() + 1).toByte()
        assertFailsWith<AEADBadTagException> { DevKeyFileStore(File(devKey)).decrypt(sealed) }

        // A 16-byte key file is refused with IllegalArgumentException rather than used.
        File(devKey).writeBytes(ByteArray(16))
        assertFailsWith<IllegalArgumentException> { DevKeyFileStore(File(devKey)).encrypt(byteArrayOf(1)) }
    }

    @Test
    fun `the backend choice follows the platform, installation and dev key path`() {
        // DPAPI wins when asked for; a disabled file backend or a null dev path both fall to the
        // keyring.
        assertSame(KeyBackend.DpapiBackend, selectKeyBackend(true, false, devKey))
        assertSame(KeyBackend.KeyringBackend, selectKeyBackend(false, true, devKey))
        assertSame(KeyBackend.KeyringBackend, selectKeyBackend(false, false, null))
    }

    @Test
    fun `a keyring that cannot open is reported and refused with exit code 78`() {
        class Refused(val code: Int) : RuntimeException()
        var reported: String? = null
        val refused = assertFailsWith<Refused> {
            // The opener fails, the exit lambda throws Refused so the call ends there with its
            // code, and the third lambda records the message.
            keyringOrFallback({ error("no Secret Service") }, { throw Refused(it) }) { reported = it }
        }
        assertEquals(78, refused.code)
        assertEquals(keyringUnavailableMessage, reported)
    }

    @Test
    fun `catalogue values sealed with the slot key open after a restart, and digests stay the same`() {
        val first = RotatingKeyCipher(DevKeyFileStore(File(devKey)), CatalogueKeyStore(FolderContext(dir)))
        val sealed = first.encrypt("http://tv.example/1.ts".toByteArray())
        // A second cipher over the same key file and folder acts as a restart.
        val again = RotatingKeyCipher(DevKeyFileStore(File(devKey)), CatalogueKeyStore(FolderContext(dir)))
        assertContentEquals("http://tv.example/1.ts".toByteArray(), again.decrypt(sealed))
        assertEquals(first.compose("a", "b"), again.compose("a", "b"))
        // Compose keeps its parts apart: "ab" with "" must differ from "a" with "b".
        assertEquals(false, again.compose("ab", "") == again.compose("a", "b"))
    }
}
