package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme

/** A channel paired with one of its programmes. */
data class Highlight(
    val channel: ChannelListing,
    val programme: Programme,
)
