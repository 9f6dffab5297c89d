package com.sytatec.iptvplayer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.PointerIcon

class PointerIconState {
    /**
     * This is Compose state, so hide() and resetIcon() recompose the readers of icon.
     */
    var icon: PointerIcon by mutableStateOf(PointerIcon.Default)
        private set

    /** True while the icon is anything but the default one, e.g. the hidden cursor. */
    val hasIcon: Boolean
        get() = icon !== PointerIcon.Default

    fun resetIcon() {
        icon = PointerIcon.Default
    }

    fun hide() {
        icon = hiddenCursorIdle
    }
}
