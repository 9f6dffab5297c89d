/*
 * Stores a channel's favorite flag and optional last-watched time in epoch milliseconds.
 */
package com.sytatec.iptvplayer.data

data class ChannelPersonalization(
    val id: String,
    val favorite: Boolean,
    val lastWatchedAtEpochMillis: Long?,
)
