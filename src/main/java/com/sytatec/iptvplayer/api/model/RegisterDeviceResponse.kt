/*
 * Serializable reply giving a device token plus a pairing code, pairing URL and an expiry kept as
 * a plain string.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceResponse(
    val deviceToken: String,
    val pairingCode: String,
    val pairingUrl: String,
    val expiresAt: String,
)
