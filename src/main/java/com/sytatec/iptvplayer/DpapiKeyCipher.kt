package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.CipherService
import com.sun.jna.platform.win32.Crypt32Util
import java.io.File
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.SecureRandom
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.withLock

/**
 * Keeps the AES-256 key in a file under [directory], wrapped by DPAPI so that only the same
 * Windows user can unwrap it.
 *
 * A missing key is generated on first use and written through a temporary file.
 *
 * @param directory where the wrapped key lives
 */
class DpapiKeyStore(private val directory: File) : CipherService {
    /**
     * The lock only serializes key loading inside this process. A second process writing the key
     * file at the same time is met by the temp-file-and-rename steps in persistKey.
     */
    private val lock = ReentrantLock(true)
    /**
     * The key is read or created on the first encrypt or decrypt, not when the object is built, so
     * key-file and DPAPI errors surface there.
     */
    private val key: SecretKey by lazy { loadOrCreateKey() }

    private fun loadOrCreateKey(): SecretKey = lock.withLock {
        val wrapped = File(directory, KEY_FILE_NAME)
        // An existing key file is never replaced. If it cannot be unwrapped, the error propagates
        // instead of a new key being made.
        if (wrapped.exists()) unprotectKey(wrapped.readBytes())
        else persistKey(generateKey(), wrapped)
    }

    private fun generateKey(): SecretKey =
        KeyGenerator.getInstance("AES").apply { init(KEY_BITS) }.generateKey()

    /**
     * Installs [freshKey] at [wrapped] through a temporary file and an atomic rename, so the
     * file that takes the name is a key that was fully written and synced. When a key is
     * already in place, that key wins. Returns whichever key owns the slot.
     */
    private fun persistKey(freshKey: SecretKey, wrapped: File): SecretKey {
        directory.mkdirs()
        // The wrapped bytes are what goes on disk; the raw key is never written.
        val protected = Crypt32Util.cryptProtectData(freshKey.encoded)
        // The temp file lives in the same directory so the rename stays on one file store, which
        // an atomic rename requires.
        val staged = File.createTempFile("$KEY_FILE_NAME.", ".new", directory)
        try {
            staged.writeBytes(protected)
            syncFile(staged)
            staged.restrictPermissions()
            try {
                Files.move(staged.toPath(), wrapped.toPath())
                syncDirectory(directory)
            } catch (e: FileAlreadyExistsException) {
                // lost the race for the slot; the other process's key is the working one
                return unprotectKey(wrapped.readBytes())
            }
        } finally {
            // After a successful move the temp file no longer exists and this delete does nothing.
            // On any failure it removes the leftover.
            staged.delete()
        }
        return freshKey
    }

    private fun unprotectKey(protected: ByteArray): SecretKey =
        SecretKeySpec(Crypt32Util.cryptUnprotectData(protected), "AES")

    /** Owner read/write, nobody else; failures are ignored. */
    private fun File.restrictPermissions() {
        runCatching {
            setReadable(false, false)
            setReadable(true, true)
            setWritable(false, false)
            setWritable(true, true)
        }
    }

    override fun encrypt(plaintext: ByteArray): ByteArray {
        // Every call draws a fresh random 12-byte nonce, since GCM must never reuse a nonce under
        // one key. The output is nonce, then ciphertext, then a 16-byte tag: 5 bytes of plaintext
        // give 12 + 5 + 16 = 33 bytes.
        val nonce = ByteArray(NONCE_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
        return nonce + cipher.doFinal(plaintext)
    }

    override fun decrypt(ciphertext: ByteArray): ByteArray {
        // Input that passes this check but is shorter than 28 bytes (nonce plus tag) still fails,
        // in doFinal.
        require(ciphertext.size > NONCE_BYTES) { "ciphertext is too short to carry a nonce" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val nonce = ciphertext.copyOfRange(0, NONCE_BYTES)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
        return cipher.doFinal(ciphertext.copyOfRange(NONCE_BYTES, ciphertext.size))
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_FILE_NAME = "credentials.key"
        private const val KEY_BITS = 256
        private const val NONCE_BYTES = 12
        private const val TAG_BITS = 128
    }
}
