/*
 * Serializable health-check body that carries a single status field.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class Health(
    @SerialName(value = "status")
    val status: Status,
) {
    @Serializable
    public enum class Status(public val value: kotlin.String) {
        /**
         * Only "ok" is declared, so any other status string fails to decode.
         */
        @SerialName(value = "ok") ok("ok"),
    }
}
