package com.sytatec.iptvplayer.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/** Composition locals for the palette, typography, motion tokens and theme choice. */
val LocalPalette = staticCompositionLocalOf { defaultPalette() }
/**
 * These defaults serve readers outside any AppTheme. Being static, a changed value recomposes the
 * whole subtree under the provider.
 */
val LocalTypography = staticCompositionLocalOf { defaultTypography() }
val LocalDimens = staticCompositionLocalOf { defaultDimens() }
val LocalThemeChoice = staticCompositionLocalOf { defaultThemeChoice() }

private fun defaultPalette() = AppTheme.Current.palette()

private fun defaultTypography() =
    AppFonts.createTypography(AppTheme.Current.fontFamily(), AppTheme.Current.fontWeight())

private fun defaultDimens() = Motion.Standard

private fun defaultThemeChoice() = AppTheme.Current

/**
 * Provides the palette, typography, motion tokens and theme choice to [content]
 * and maps the palette onto Material's dark colour scheme.
 */
@Composable
fun AppTheme(
    choice: AppTheme = AppTheme.Current,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val palette = choice.palette()
    // Rebuilt only when choice changes, so recompositions with the same theme reuse one Typography
    // instance.
    val typography = remember(choice) { AppFonts.createTypography(choice.fontFamily(), choice.fontWeight()) }
    // Keyed on the Context instance alone, so it is recomputed only when that instance changes.
    val motion = remember(context) { motionForSystemScale(context) }
    CompositionLocalProvider(
        LocalPalette provides palette,
        LocalTypography provides typography,
        LocalDimens provides motion,
        LocalThemeChoice provides choice,
        LocalContentColor provides palette.text,
    ) {
        // Colour roles not passed here keep darkColorScheme's defaults.
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = palette.accent,
                background = palette.background,
                onBackground = palette.text,
                surface = palette.surface,
                onSurface = palette.text,
            ),
            content = content,
        )
    }
}
