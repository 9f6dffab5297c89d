package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.data.ChannelListing

// Default content type for a recent item: none.
private fun discard(it: ChannelListing): Nothing? {
    // Always null, so every recent item shares one content type.
    return null
}
