/*
 * Gives composables the app's strings, falling back to ContentTypeLabels.INSTANCE when nothing
 * provides them.
 */
package com.sytatec.iptvplayer.ui.text

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local, so a new provided value recomposes the whole subtree below it.
 */
val LocalContentType: ProvidableCompositionLocal<AppStrings> = staticCompositionLocalOf(::defaultContentType)

private fun defaultContentType(): AppStrings = ContentTypeLabels.INSTANCE
