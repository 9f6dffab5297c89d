/*
 * Bundles a series' details, which may be null, with its list of episodes.
 */
package com.sytatec.iptvplayer.data

data class SeriesPage(
    val details: SeriesDetails?,
    val episodes: List<Episode>,
)
