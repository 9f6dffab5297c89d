/*
 * Serializable request that sends a code, a name and a playlist source, with two optional extras.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.Serializable

/**
 * acknowledgeCleartext and personalization default to null, so callers can build a request without
 * them.
 */
@Serializable
data class TransferRequest(
    val code: String,
    val name: String,
    val source: PlaylistSource,
    val acknowledgeCleartext: Boolean? = null,
    val personalization: Personalization? = null,
)
