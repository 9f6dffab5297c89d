/*
 * Serializable request body that sends one DeliveryIntent under the JSON key "intent".
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class MintPairingCodeRequest(
    @SerialName(value = "intent")
    val intent: DeliveryIntent,
)
