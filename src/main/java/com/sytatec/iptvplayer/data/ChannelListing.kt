/*
 * Holds one channel's list entry, with optional favorite, last-watched, guide-id and catch-up
 * data.
 */
package com.sytatec.iptvplayer.data

import java.time.Instant

data class ChannelListing(
    val id: String,
    val name: String,
    val group: String,
    val favorite: Boolean = false,
    val lastWatchedAt: Instant? = null,
    val epgId: String? = null,
    val catchup: Boolean = false,
)
