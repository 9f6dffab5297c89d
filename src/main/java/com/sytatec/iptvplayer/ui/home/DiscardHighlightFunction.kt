package com.sytatec.iptvplayer.ui.home

// Default content type for a highlight item: none.
private fun discard(highlight: Highlight): Nothing? {
    // Always null, so every highlight item shares one content type.
    return null
}
