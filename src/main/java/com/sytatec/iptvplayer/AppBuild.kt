package com.sytatec.iptvplayer

/**
 * What the shipped build is: its version name, the pairing API it talks to
 * and whether it expects binaries signed with our release signature.
 */
data class AppBuild(
    val versionName: String,
    val pairingApiUrl: String,
    val expectsOurSignature: Boolean,
)
