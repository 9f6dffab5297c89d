/*
 * Bundles a series' details with its episode list as one value.
 */
package com.sytatec.iptvplayer.data

data class SeriesInfo(
    val details: SeriesDetails,
    val episodes: List<Episode>
)
