package com.sytatec.iptvplayer.data

import java.time.Instant

/**
 * Modelo de exibição da lista (UI). NÃO é a entidade persistida:
 * [streamUrl]/[logoUrl] aqui ficam em texto puro em memória.
 * A forma cifrada vive em ChannelEntity (Room).
 */
data class Channel(
    val id: String,
    val name: String,
    val group: String,
    val streamUrl: String,
    val logoUrl: String?,
    val favorite: Boolean = false,
    val lastWatchedAt: Instant? = null,
    val epgId: String? = null,
    val legacyId: String? = null,
    val catchup: Boolean = false,
    val catchupDays: Int? = null
)
