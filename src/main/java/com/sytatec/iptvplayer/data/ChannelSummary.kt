/*
 * Carries a channel's group, EPG id, favorite flag, last-watched time and catch-up flag.
 */
package com.sytatec.iptvplayer.data

data class ChannelSummary(
    val id: String,
    val name: String,
    val groupName: String,
    val epgId: String?,
    val favorite: Boolean,
    val lastWatchedAtEpochMillis: Long?,
    val catchup: Boolean
)
