/*
 * Summarizes a series by title, group name, and episode and season counts.
 */
package com.sytatec.iptvplayer.data

data class SeriesSummary(
    val seriesId: String,
    val seriesTitle: String,
    val groupName: String,
    val episodeCount: Int,
    val seasonCount: Int,
)
