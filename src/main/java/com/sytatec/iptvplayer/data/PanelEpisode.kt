package com.sytatec.iptvplayer.data

/** A single episode of a series. */
data class PanelEpisode(
    val streamId: Long,
    val season: Int,
    val number: Int,
    val title: String?,
    val extension: String,
    val stillUrl: String?
)
