/*
 * Models a device licence for kotlinx.serialization. Status is required, while kind, end date and
 * reference fall back to null when missing. Each enum constant's @SerialName sets its wire string,
 * and wireName repeats that string.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device's licence: its [status], and optionally its [kind],
 * end date ([endsAt]) and [reference].
 */
@Serializable
data class DeviceLicence(
    val status: Status,
    val kind: Kind? = null,
    val endsAt: String? = null,
    val reference: String? = null,
) {
    @Serializable
    enum class Status(val wireName: String) {
        @SerialName("active")
        active("active"),
        @SerialName("revoked")
        revoked("revoked"),
        @SerialName("expired")
        expired("expired"),
        @SerialName("none")
        none("none"),
    }

    /**
     * Kind is optional on the licence, so null means no kind was given.
     */
    @Serializable
    enum class Kind(val wireName: String) {
        @SerialName("trial")
        trial("trial"),
        @SerialName("paid")
        paid("paid"),
        @SerialName("invite")
        invite("invite"),
        @SerialName("legacy")
        legacy("legacy"),
    }
}
