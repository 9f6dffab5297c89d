/*
 * Holds a finished programme's title, its start and end instants, and its url.
 */
package com.sytatec.iptvplayer.data

import java.time.Instant

data class PastProgramme(
    val title: String,
    val startsAt: Instant,
    val endsAt: Instant,
    val url: String
)
