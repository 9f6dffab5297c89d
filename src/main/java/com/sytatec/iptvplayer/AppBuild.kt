package com.sytatec.iptvplayer

/**
 * What the shipped build is: its version name, the pairing API it talks to
 * and whether it is a debug build.
 */
data class AppBuild(
    val versionName: String,
    val pairingApiUrl: String,
    val isDebugBuild: Boolean,
) {
    /** The name the credential key is kept under: the purpose the keyring entry is found by. */
    val credentialKeyAlias: String get() = "credentials"
}
