package com.sytatec.iptvplayer.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colour roles provided to Compose surfaces through [LocalPalette]. */
@Immutable
data class Palette(
    val background: Color,
    val surface: Color,
    val surfaceRaised: Color,
    val outline: Color,
    val text: Color,
    val muted: Color,
    val accent: Color,
    val track: Color,
    val focusGlow: Color,
    val videoSurface: Color,
)
