/*
 * Feeds theme values to Compose through static composition locals. The AppTheme composable turns
 * one AppTheme choice into a palette, a typography built from its fonts and heaviest weight, and
 * motion tokens derived from the system scale via the current context. It provides all of these
 * plus the choice itself, then wraps content in MaterialTheme with a dark scheme drawn from the
 * palette. Each local falls back to values from AppTheme.default() when read outside any provider,
 * and ThemeHost offers shorthand accessors over the same locals.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.ReadOnlyComposable
import context.LocalContextHolder

/** Composition locals for the palette, typography, motion tokens and theme choice. */
val LocalPalette = staticCompositionLocalOf { defaultPalette() }
val LocalTypography = staticCompositionLocalOf { defaultTypography() }
val LocalDimens = staticCompositionLocalOf { defaultDimens() }
val LocalThemeChoice = staticCompositionLocalOf { defaultThemeChoice() }

private fun defaultPalette() = AppTheme.default().palette

private fun defaultTypography() =
    createTypography(AppTheme.default().fonts, AppTheme.default().heaviest)

private fun defaultDimens() = Motion.standard

private fun defaultThemeChoice() = AppTheme.default()

/**
 * Provides the palette, typography, motion tokens and theme choice to [content]
 * and maps the palette onto Material's dark colour scheme.
 */
@Composable
fun AppTheme(
    choice: AppTheme = AppTheme.default(),
    content: @Composable () -> Unit,
) {
    val context = LocalContextHolder.getLocalContext().current
    val palette = choice.palette
    // Keyed on choice, so the typography is rebuilt only when a different theme is passed in.
    val typography = remember(choice) { createTypography(choice.fonts, choice.heaviest) }
    // Keyed on the context instance, so the motion tokens are recomputed only when that instance
    // changes.
    val motion = remember(context) { motionForSystemScale(context) }
    CompositionLocalProvider(
        LocalPalette provides palette,
        LocalTypography provides typography,
        LocalDimens provides motion,
        LocalThemeChoice provides choice,
        LocalContentColor provides palette.text,
    ) {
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

/** The same locals under the names some screens read them by. */
val LocalAppColors = LocalPalette
val LocalAppTypography = LocalTypography
val LocalAppDimens = LocalDimens

object ThemeHost {
    /**
     * Fully qualified because, inside this object, the unqualified name would resolve to this
     * property itself.
     */
    val LocalPalette get() = com.sytatec.iptvplayer.ui.theme.LocalPalette
    val LocalTypography get() = com.sytatec.iptvplayer.ui.theme.LocalTypography

    val palette: Palette
        @Composable @ReadOnlyComposable get() = LocalPalette.current
    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
}
