/*
 * Identifies a channel for program guide lookup.
 */
package com.sytatec.iptvplayer.data

data class ChannelGuideKey(
    val id: String,
    val epgId: String?,
) {
    /**
     * Falls back to id whenever epgId is null.
     */
    val resolveEpgId: String
        get() = epgId ?: id
}
