package com.sytatec.iptvplayer.ui.home

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

/** Remembers the name of the tile that currently holds focus, if any. */
private class FocusSelection(
    var focusedName: String? = null,
) {
    /** A modifier that marks the tile named [name] as focused while it holds focus. */
    fun trackFocus(name: String): Modifier =
        Modifier.onFocusChanged {
            // hasFocus is also true while a child of the tile holds focus, so focus inside the
            // tile still counts as the tile's.
            if (it.hasFocus) {
                focusedName = name
            } else if (focusedName == name) {
                // Clear only if the name is still ours: if another tile has already recorded
                // itself, this tile losing focus must not wipe that.
                focusedName = null
            }
        }
}
