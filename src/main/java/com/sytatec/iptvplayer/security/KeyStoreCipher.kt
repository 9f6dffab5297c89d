package com.sytatec.iptvplayer.security

import com.sytatec.iptvplayer.KeyManager
import com.sytatec.iptvplayer.SecretServiceKeyring

/** The cipher whose key the platform's key store keeps (Main.kt's resolveKeyStore picks it). */
typealias KeyStoreCipher = CipherService

/** The desktop keyring's cipher, for a store built without one. */
fun KeystoreCipher(): KeyStoreCipher = KeyManager(SecretServiceKeyring()).key
