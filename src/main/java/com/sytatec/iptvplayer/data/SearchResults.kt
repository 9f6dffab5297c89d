/*
 * Holds film and series search matches, each list empty by default.
 */
package com.sytatec.iptvplayer.data

data class SearchResults(
    val films: List<MovieListing> = emptyList(),
    val series: List<SeriesListing> = emptyList()
)
