package com.sytatec.iptvplayer.data

import java.time.Instant

/** A single EPG programme. Times are absolute instants. */
data class Programme(
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAt: Instant,
    val endsAt: Instant,
)
