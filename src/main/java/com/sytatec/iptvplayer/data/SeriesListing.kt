/*
 * Describes one series entry with its group and season and episode totals.
 */
package com.sytatec.iptvplayer.data

data class SeriesListing(
    val id: String,
    val title: String,
    val group: String,
    val seasonCount: Int,
    val episodeCount: Int,
)
