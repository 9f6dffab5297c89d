/*
 * Holds favourites and watch progress, mapped by kotlinx.serialization to fixed keys.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode as null, not as empty lists.
 */
@Serializable
data class Personalization(
    @SerialName("favourites")
    val favourites: List<String>? = null,
    @SerialName("progress")
    val progress: List<WatchPosition>? = null,
) {
    companion object
}
