/*
 * Fixed sizes shared by the screens; the guide takes each row's height from buttonHeight.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val strokeThin = 2.dp
    val spacingSmall = 10.dp
    val iconSize = 45.dp
    val spacingTiny = 6.dp
    val spacingMedium = 16.dp
    val buttonHeight = 40.dp
    val spacingXs = 4.dp
    val sidebarWidth = 260.dp
    /**
     * Two thirds, kept as a plain Float rather than a dp size.
     */
    const val posterAspectRatio = 0.6666667F
    val cardWidthWide = 320.dp
    val panelWidth = 400.dp
    val cardWidth = 300.dp
    val posterWidth = 230.dp
    val dialogWidth = 540.dp
    val touchTarget = 44.dp
    val thumbWidth = 150.dp
    /**
     * Guide name column width; NowLine adds it to the time offset and hides the line left of it.
     */
    val channelLogoWidth = 250.dp
    val gridItemWidth = 200.dp
    val gridSmallWidth = 190.dp
    const val gridColumns = 6
    val spacingLarge = 12.dp
    val borderHairline = 3.dp
    val iconSmall = 14.dp
    val iconMedium = 30.dp
}
