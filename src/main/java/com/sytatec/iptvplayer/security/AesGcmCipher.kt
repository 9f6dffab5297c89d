package com.sytatec.iptvplayer.security

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * [CipherService] + [TokenComposer]: AES-GCM for credential encryption and [HmacDigest]
 * for token composition, both keyed by the one [SecretKey].
 *
 * Ciphertext layout is `IV (12 bytes) || ciphertext || tag (16 bytes)` — one blob per field.
 * The derived HMAC key is computed once and cached.
 *
 * @property key the AES key.
 */
class AesGcmCipher(private val key: SecretKey) : CipherService, TokenComposer {
    private val derivedKey: ByteArray by lazy { deriveKeyBytes() }

    private val random = SecureRandom()

    override fun compose(vararg parts: String): String = HmacDigest.hmac(derivedKey, *parts)

    override fun encrypt(plaintext: ByteArray): ByteArray {
        // A fresh random IV on every call. Reusing an IV under one GCM key would expose plaintext
        // and let tags be forged.
        val iv = ByteArray(ivLength).also(random::nextBytes)
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(tagLengthBits, iv))
        val ciphertext = cipher.doFinal(plaintext)
        return iv + ciphertext
    }

    override fun decrypt(ciphertext: ByteArray): ByteArray {
        // Input no longer than the IV is rejected with IllegalArgumentException. A wrong key or
        // altered bytes fail later, in doFinal.
        require(ciphertext.size > ivLength) { "Encrypted credential is truncated" }
        val cipher = Cipher.getInstance(transformation)
        val spec = GCMParameterSpec(tagLengthBits, ciphertext.copyOfRange(0, ivLength))
        cipher.init(Cipher.DECRYPT_MODE, key, spec)
        return cipher.doFinal(ciphertext.copyOfRange(ivLength, ciphertext.size))
    }

    /** The HMAC key derived from the AES key once. */
    private fun deriveKeyBytes(): ByteArray {
        val encoded = key.encoded
        // The HMAC key is the UTF-8 bytes of the digest string, so compose output changes if that
        // encoding changes.
        return HmacDigest.hmac(encoded, "signal-flow catalogue digest").toByteArray(Charsets.UTF_8)
    }

    private companion object {
        const val transformation = "AES/GCM/NoPadding"
        const val ivLength = 12
        const val tagLengthBits = 128
    }
}
