package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Locale

/// Where a stream is delivered from, serialized by its wire name.
/// Anything not in this enum parses to `null`.
@Serializable
enum class DeliveryOrigin(val wireName: String) {
    @SerialName("web") web("web"),
    @SerialName("device") device("device");

    /**
     * fromString and toWireName rely on toString returning the wire name.
     */
    override fun toString(): String = wireName

    companion object {
        /// Wire name of the value if it is a [DeliveryOrigin], else null.
        fun toWireName(value: Any?): String? {
            if (value is DeliveryOrigin) return value.toString()
            return null
        }

        /// Parse a value. Matches the same instance or its wire name, ignoring case.
        /// Null and unknown values → null.
        fun fromString(raw: Any?): DeliveryOrigin? {
            if (raw == null) return null
            // Locale.ROOT keeps lowercasing the same on every device locale, so "WEB" still
            // matches under a Turkish locale.
            val wanted = raw.toString().lowercase(Locale.ROOT)
            return entries.firstOrNull { it === raw || it.toString().lowercase(Locale.ROOT) == wanted }
        }
    }
}
