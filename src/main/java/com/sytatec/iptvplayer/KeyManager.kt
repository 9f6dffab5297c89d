/*
 * Supplies an AES-GCM cipher whose 256-bit key lives Base64-encoded in the token store, creating
 * and saving one when the store is empty; each read of key consults the store and builds a new
 * cipher.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.security.CipherService
import java.util.Base64
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

class KeyManager(private val store: TokenStore) {
    private companion object { const val KEY_BYTES = 32 } // AES-256
   val key: CipherService
        get() {
            val keyBase64 = store.token ?: generateKeyBase64().also { newKey ->
                store.setToken(newKey)
                // Reading the token back makes a store that drops writes fail at once instead of
                // yielding a different key on every call.
                check(store.token == newKey) {
                    "the keyring did not keep FlowStream's key"
                }
            }
            // Text that is not Base64, or decodes to anything but 32 bytes, stops with an error.
            val keyBytes = runCatching { Base64.getDecoder().decode(keyBase64) }.getOrNull()
                ?.takeIf { it.size == KEY_BYTES }
                ?: error("the keyring holds something that is not FlowStream's key")
            return AesGcmCipher(SecretKeySpec(keyBytes, "AES"))
        }

    private fun generateKeyBase64(): String =
        Base64.getEncoder().encodeToString(
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded
        )
}
