package com.sytatec.iptvplayer.data

import java.time.LocalDate

/** One day of a channel's catch-up programmes, in the order they aired. */
data class CatchupDay(
    val day: LocalDate,
    val programmes: List<Programme>,
)
