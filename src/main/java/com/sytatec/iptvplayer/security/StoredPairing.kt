package com.sytatec.iptvplayer.security

import kotlinx.serialization.Serializable

/** A stored pairing: its code, the pairing URL and when it expires. */
@Serializable
data class StoredPairing(
    val code: String,
    val pairingUrl: String,
    val expiresAt: String,
)
