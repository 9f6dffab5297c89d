/*
 * Holds movie and series group lists with their totals; the derived flags read only the two
 * counts, never the lists.
 */
package com.sytatec.iptvplayer.data

/** Movie and series groups with their total counts. */
data class Catalogue(
    val movieGroups: List<CatalogueGroup> = emptyList(),
    val seriesGroups: List<CatalogueGroup> = emptyList(),
    val movieCount: Int = 0,
    val episodeCount: Int = 0
) {
    val hasMovies: Boolean get() = movieCount > 0
    val hasEpisodes: Boolean get() = episodeCount > 0
    /**
     * Zero or negative counts both make this true.
     */
    val isEmpty: Boolean get() = !hasMovies && !hasEpisodes
}
