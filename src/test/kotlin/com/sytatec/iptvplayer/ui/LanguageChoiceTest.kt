/*
 * Checks that LanguagePreferences stores the chosen AppLanguage in the folder's preferences, and
 * that strings() resolves from the choice and the device locale. Each check builds a new
 * LanguagePreferences over the same folder, so values are read back from storage rather than from
 * memory.
 */
package com.sytatec.iptvplayer.ui

import android.content.Context
import android.content.FolderContext
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.LanguagePreferences
import com.sytatec.iptvplayer.ui.text.SwedishStrings
import java.nio.file.Files
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class LanguageChoiceTest {
    private val dir = Files.createTempDirectory("language").toFile()

    @Test
    fun `the chosen language persists and the strings follow it, Swedish overriding the English texts`() {
        assertEquals(AppLanguage.SYSTEM, LanguagePreferences(FolderContext(dir)).language)
        LanguagePreferences(FolderContext(dir)).language = AppLanguage.SWEDISH

        // A stored Swedish choice wins over the English locale passed in.
        val strings = LanguagePreferences(FolderContext(dir)).language.strings(Locale.ENGLISH)
        assertEquals("Sök", strings.searchLabel())
        assertEquals("3 kanaler", strings.channelCount(3))
        assertEquals("Uppdatera nu", strings.syncScopeUpdateLabel(SyncScope.EVERYTHING))
        assertEquals("Stor", strings.guideSizeName(GuideSize.LARGE))
        // An explicit English choice ignores a Swedish device locale.
        assertEquals("Search", AppLanguage.ENGLISH.strings(Locale.forLanguageTag("sv-SE")).searchLabel())
    }

    @Test
    fun `system follows the device language and an unknown stored tag reads as system`() {
        assertSame(SwedishStrings, AppLanguage.SYSTEM.strings(Locale.forLanguageTag("sv-SE")))
        // A device language with no strings of its own falls back to English.
        assertEquals("Search", AppLanguage.SYSTEM.strings(Locale.GERMAN).searchLabel())

        // This writes an unknown tag straight into the "signal-flow-appearance" preferences under
        // "language".
        FolderContext(dir).getSharedPreferences("signal-flow-appearance", Context.MODE_PRIVATE).edit().putString("language", "xx").apply()
        assertEquals(AppLanguage.SYSTEM, LanguagePreferences(FolderContext(dir)).language)
    }
}
