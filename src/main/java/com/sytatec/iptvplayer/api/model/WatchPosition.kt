package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/// A saved watch position: how far into an item playback got ([atMillis]) and,
/// when known, the item's total length ([ofMillis]).
@Serializable
data class WatchPosition(
    @SerialName("id") val id: String,
    @SerialName("atMillis") val atMillis: Long,
    @SerialName("ofMillis") val ofMillis: Long? = null,
)
