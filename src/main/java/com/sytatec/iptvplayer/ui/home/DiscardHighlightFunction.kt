package com.sytatec.iptvplayer.ui.home

// Default content type for a highlight item: none.
private fun discard(highlight: ChannelHighlight): Nothing? {
    // Always null, so every highlight item shares one content type.
    return null
}
