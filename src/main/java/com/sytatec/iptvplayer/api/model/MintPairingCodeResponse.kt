/*
 * Serializable response that returns a pairing code and a pairing URL, plus an expiry time.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class MintPairingCodeResponse(
    @SerialName(value = "pairingCode")
    val pairingCode: kotlin.String,
    @SerialName(value = "pairingUrl")
    val pairingUrl: kotlin.String,
    @SerialName(value = "expiresAt")
    val expiresAt: kotlin.String,
)
