package com.sytatec.iptvplayer.ui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * The appearance themes: each pairs one of the AppColors palettes with a font family. [key] is
 * what ThemeStore keeps.
 */
enum class AppTheme(
    val key: String,
    val label: String,
    val palette: Palette,
    val fonts: FontFamily,
    /** The heaviest weight [fonts] declares, used by the headline styles. */
    val heaviest: FontWeight,
) {
    EMBER("ember", "Ember", AppColors.defaultPalette, primaryFontFamily, FontWeight.ExtraBold),
    SIGNAL("signal", "Signal", AppColors.warmPalette, secondaryFontFamily, FontWeight.Bold),
    AURORA("aurora", "Aurora", AppColors.coolPalette, tertiaryFontFamily, FontWeight.ExtraBold),
    ;

    companion object {
        fun default(): AppTheme = EMBER

        /** An unknown or missing key gives the default theme. */
        fun fromKey(key: String?): AppTheme = entries.firstOrNull { it.key == key } ?: default()
    }
}
