package com.sytatec.iptvplayer.ui

import java.time.Instant

/**
 * One program cell of the guide grid.
 */
data class GuideCellSpec(
    val from: Instant,
    val to: Instant,
    val title: String?,
    val startsAtLabel: String?,
)
