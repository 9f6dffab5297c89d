/*
 * Holds one search's query with its matching channels, films and series; every field defaults to
 * empty.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.SeriesListing

internal data class SearchResults(
    val query: String = "",
    val channels: List<ChannelListing> = emptyList(),
    val films: List<MovieListing> = emptyList(),
    val series: List<SeriesListing> = emptyList(),
) {
    /**
     * True only when all three lists are empty; the query text is not checked.
     */
    val isEmpty get() = channels.isEmpty() && films.isEmpty() && series.isEmpty()
}
