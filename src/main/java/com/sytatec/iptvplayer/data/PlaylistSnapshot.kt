package com.sytatec.iptvplayer.data

/** Immutable playlist contents. Movies and episodes are their own model,
 * separate from channels. */
data class PlaylistSnapshot(
    val name: String = "",
    val channels: List<Channel>,
    val epgUrl: String?,
    val movies: List<Movie> = emptyList(),
    val episodes: List<Episode> = emptyList(),
    /** Number of separator-named entries skipped while building the playlist. */
    val separatorsSkipped: Int = 0,
)
