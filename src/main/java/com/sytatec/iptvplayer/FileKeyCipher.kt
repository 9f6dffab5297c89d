/*
 * Holds an AES-256 key in a file and uses it to seal and open data with AES-GCM. Output from
 * encrypt is a 12-byte random nonce followed by the ciphertext with its 128-bit tag, and decrypt
 * splits that same layout.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.CipherService
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the AES-256 key in a plain file, creating it on first use readable by its owner only.
 */
class DevKeyFileStore(private val file: File) : CipherService {
    /**
     * Loaded on first encrypt or decrypt; a bad key file makes that call throw.
     */
    private val key: SecretKeySpec by lazy { loadOrCreateKey() }

    private fun loadOrCreateKey(): SecretKeySpec {
        val raw = if (file.exists()) {
            file.readBytes()
        } else {
            // A fresh key is 32 bytes, so only an existing file of another length fails the size
            // check below.
            KeyGenerator.getInstance("AES").apply { init(KEY_BITS) }.generateKey().encoded
                .also {
                    file.parentFile?.mkdirs()
                    file.writeBytes(it)
                    // Clears read access for everyone, then grants it back to the owner only; the
                    // results are not checked.
                    file.setReadable(false, false)
                    file.setReadable(true, true)
                }
        }
        require(raw.size == KEY_BITS / 8) { "the key file does not hold a key of the right size" }
        return SecretKeySpec(raw, "AES")
    }

    override fun encrypt(plaintext: ByteArray): ByteArray {
        // A new random nonce on each call; reusing a nonce under the same key would break GCM.
        val nonce = ByteArray(NONCE_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
        return nonce + cipher.doFinal(plaintext)
    }

    override fun decrypt(ciphertext: ByteArray): ByteArray {
        // Inputs that pass this check but are shorter than nonce plus 16-byte tag still fail in
        // doFinal.
        require(ciphertext.size > NONCE_BYTES) { "ciphertext is too short to carry a nonce" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val nonce = ciphertext.copyOfRange(0, NONCE_BYTES)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
        return cipher.doFinal(ciphertext.copyOfRange(NONCE_BYTES, ciphertext.size))
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_BITS = 256
        private const val NONCE_BYTES = 12
        private const val TAG_BITS = 128
    }
}
