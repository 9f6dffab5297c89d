/*
 * Pairs an EPG id with an optional count of catch-up days.
 */
package com.sytatec.iptvplayer.data

data class CatchupWindow(
    val epgId: String,
    val catchupDays: Int?
)
