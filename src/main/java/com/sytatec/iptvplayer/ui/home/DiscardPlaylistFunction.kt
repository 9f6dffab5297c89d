package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.ui.SourceRow

// Default content type for a playlist item: none.
private fun discard(it: SourceRow): Nothing? {
    // Always null, so every playlist item shares one content type.
    return null
}
