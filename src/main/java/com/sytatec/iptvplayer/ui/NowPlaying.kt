package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ContentId

/** Display state for the item currently playing. */
data class NowPlaying(
    val artwork: ContentId?,
    val source: String,
    val title: String,
    val detail: String? = null,
    val description: String? = null,
    val next: String? = null,
    val progress: Float? = null,
    val startLabel: String? = null,
    val endLabel: String? = null,
)
