package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ContentId

/** Display holder for a VOD title row. */
data class VodTitle(
    val title: String,
    val detail: String? = null,
    val artwork: ContentId? = null,
)
