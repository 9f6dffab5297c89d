package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Delivery intent of a given [Kind], optionally tied to a source id and a label.
 */
@Serializable
data class DeliveryIntent(
    @SerialName("kind") val kind: Kind,
    @SerialName("sourceId") val sourceId: String? = null,
    @SerialName("label") val label: String? = null,
) {
    @Serializable
    enum class Kind(val wireName: String) {
        @SerialName("initial") initial("initial"),
        @SerialName("add") add("add"),
        @SerialName("replace") replace("replace"),
    }
}
