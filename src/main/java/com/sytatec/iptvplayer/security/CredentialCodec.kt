/*
 * Gives CipherService string overloads: text becomes UTF-8 bytes, is encrypted and stored as
 * single-line Base64, and decrypt reverses each step.
 */
package com.sytatec.iptvplayer.security

import android.util.Base64

internal const val PREFERENCES_NAME = "secure_pairing_credentials"
internal const val DEFAULT_SOURCE_ID = "default"

internal fun CipherService.encrypt(plaintext: String): String =
    Base64.encodeToString(
        encrypt(plaintext.toByteArray(Charsets.UTF_8)),
        Base64.NO_WRAP,
    )

internal fun CipherService.decrypt(ciphertext: String): String =
    decrypt(Base64.decode(ciphertext, Base64.NO_WRAP)).toString(Charsets.UTF_8)
