/*
 * Serializable record of a playlist configuration awaiting delivery, mapping each property to its
 * JSON key by name.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing origin or personalization keys decode as null; origin is contextual, so the Json
 * instance needs a DeliveryOrigin serializer registered.
 */
@Serializable
data class PendingConfiguration(
    @SerialName("intent") val intent: DeliveryIntent,
    @SerialName("deliveryId") val deliveryId: String,
    @SerialName("revision") val revision: Int,
    @SerialName("name") val name: String,
    @SerialName("source") val source: PlaylistSource,
    @SerialName("origin") @Contextual val origin: DeliveryOrigin? = null,
    @SerialName("personalization") val personalization: Personalization? = null,
)
