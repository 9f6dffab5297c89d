/*
 * Checks that preferences written through one FolderContext are read back through a new one on the
 * same folder. It covers the weather home place and string, int, long, float, boolean and
 * string-set values, along with removal and clearing.
 */
package com.sytatec.iptvplayer

import android.content.Context
import android.content.FolderContext
import com.sytatec.iptvplayer.weather.WeatherPlace
import com.sytatec.iptvplayer.weather.WeatherPlaceStorage
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

class PreferencesTest {
    private val dir = Files.createTempDirectory("prefs").toFile()

    @Test
    fun `the home place saved through one FolderContext is read by a new FolderContext on the same folder`() {
        WeatherPlaceStorage(FolderContext(dir)).saveHomeLocation(WeatherPlace("Kiruna, Norrbotten, Sweden", 67.8557, 20.2251))
        // Each step uses a new FolderContext, so values come back from the folder, not from
        // memory.
        assertEquals(WeatherPlace("Kiruna, Norrbotten, Sweden", 67.8557, 20.2251), WeatherPlaceStorage(FolderContext(dir)).homeLocation())

        // Saving null clears the home place.
        WeatherPlaceStorage(FolderContext(dir)).saveHomeLocation(null)
        assertNull(WeatherPlaceStorage(FolderContext(dir)).homeLocation())
    }

    @Test
    fun `each value type reads back with its own type, and removed or cleared keys are gone`() {
        // The text holds a colon, an equals sign and a newline, and the long is past the int
        // range, so the stored form must keep both intact.
        FolderContext(dir).getSharedPreferences("typed", Context.MODE_PRIVATE).edit()
            .putString("text", "a:b=c\nd").putInt("int", -3).putLong("long", 1L shl 40)
            .putFloat("float", 2.5f).putBoolean("flag", true).putStringSet("set", setOf("x", "y"))
            .putStringSet("empty", emptySet()).putString("gone", "1").apply()
        // The removal goes through a fresh context after the first one's apply.
        FolderContext(dir).getSharedPreferences("typed", Context.MODE_PRIVATE).edit().remove("gone").commit()

        val prefs = FolderContext(dir).getSharedPreferences("typed", Context.MODE_PRIVATE)
        assertEquals("a:b=c\nd", prefs.getString("text", null))
        assertEquals(-3, prefs.getInt("int", 0))
        assertEquals(1L shl 40, prefs.getLong("long", 0))
        assertEquals(2.5f, prefs.getFloat("float", 0f))
        assertEquals(true, prefs.getBoolean("flag", false))
        assertEquals(setOf("x", "y"), prefs.getStringSet("set", null))
        assertEquals(emptySet(), prefs.getStringSet("empty", null))
        assertFalse("gone" in prefs)
        // A key read with another type gives the default.
        assertEquals(7, prefs.getInt("text", 7))

        prefs.edit().clear().apply()
        // Clearing through apply must be visible to a fresh context as an empty map.
        assertEquals(emptyMap<String, Any>(), FolderContext(dir).getSharedPreferences("typed", Context.MODE_PRIVATE).all)
    }
}
