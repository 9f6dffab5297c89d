package com.sytatec.iptvplayer.data

/** A stored channel's id, position and digest with its favourite flag and last-watched time. */
data class ChannelState(
    val id: String,
    val position: Int,
    val digest: String?,
    val favorite: Boolean,
    val lastWatchedAtEpochMillis: Long?,
)
