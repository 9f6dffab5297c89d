/*
 * Holds a series with its flat episode list and derives per-season views from it. Season numbers
 * come out distinct and ascending, and a season's episodes are filtered, then ordered by episode
 * number through EpisodeComparator.
 */
package com.sytatec.iptvplayer.data

data class Series(
    val id: String,
    val title: String,
    val group: String,
    val logoUrl: String?,
    val episodes: List<Episode>
) {
    /**
     * A season with no matching episodes yields an empty list.
     */
    fun getEpisodesForSeason(season: Int): List<Episode> {
        return episodes.filter { it.season == season }.sortedWith(EpisodeComparator())
    }
    
    fun getSeasonNumbers(): List<Int> {
        return episodes.map { it.season }.distinct().sorted()
    }
    
    class EpisodeComparator : Comparator<Episode> {
        override fun compare(a: Episode, b: Episode): Int {
            return compareValues(a.number, b.number)
        }
    }
}
