/*
 * Checks that ThemeStore keeps the chosen theme in the folder's storage, and that a theme carries
 * the palette and fonts its typography is built from. It also checks the fallback for an unknown
 * stored key and the failure for an unknown font id.
 */
package com.sytatec.iptvplayer.ui

import android.content.FolderContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import com.sytatec.iptvplayer.ui.theme.AppColors
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.ui.theme.ThemeStore
import com.sytatec.iptvplayer.ui.theme.createTypography
import com.sytatec.iptvplayer.ui.theme.secondaryFontFamily
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

class ThemeChoiceTest {
    private val dir = Files.createTempDirectory("theme").toFile()

    @Test
    fun `the theme choice persists and selects its palette and fonts`() {
        // Nothing is stored yet, so the default EMBER comes back.
        assertEquals(AppTheme.EMBER, ThemeStore(FolderContext(dir)).getTheme())
        ThemeStore(FolderContext(dir)).setTheme(AppTheme.SIGNAL)

        val theme = ThemeStore(FolderContext(dir)).getTheme()
        assertEquals(AppTheme.SIGNAL, theme)
        // assertSame means SIGNAL must hold the shared warmPalette instance, not an equal copy.
        assertSame(AppColors.warmPalette, theme.palette)
        // SIGNAL's fonts and heaviest weight must give a display style in secondaryFontFamily at
        // Bold.
        val typography = createTypography(theme.fonts, theme.heaviest)
        assertSame(secondaryFontFamily, typography.display.fontFamily)
        assertEquals(FontWeight.Bold, typography.display.fontWeight)
    }

    @Test
    fun `an unknown stored key gives the default theme and an unknown font id fails`() {
        assertEquals(AppTheme.EMBER, AppTheme.fromKey("gone"))
        assertFailsWith<IllegalStateException> { Font(99) }
    }
}
