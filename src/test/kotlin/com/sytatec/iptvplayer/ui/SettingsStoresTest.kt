/*
 * Checks that the settings stores keep their values in the context's folder. Values saved by one
 * store instance are read back by a fresh instance on the same temp folder, and raw stored values
 * that no longer parse load as defaults.
 */
package com.sytatec.iptvplayer.ui

import android.content.Context
import android.content.FolderContext
import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class SettingsStoresTest {
    /**
     * Each test class instance gets its own temp folder, so values stored in one test don't reach
     * another.
     */
    private val dir = Files.createTempDirectory("stores").toFile()

    @Test
    fun `playback settings, hidden groups and the guide size persist`() {
        val settings = PlaybackSettings(
            startLastChannel = false,
            audioLanguage = "sv",
            subtitleLanguage = "en",
            buffer = BufferProfile.STEADY,
            remote = RemoteMapping().withAction(RemoteButton.LEFT, RemoteKey.FAVOURITE),
            frameRateMatching = SeamlessMode.OFF,
        )
        PlaybackSettingsStore(FolderContext(dir)).save(settings)
        // A second store on a fresh context must return an equal value, so the data went through
        // storage and not through the first store's memory.
        assertEquals(settings, PlaybackSettingsStore(FolderContext(dir)).load())

        val groups = HiddenGroups(live = setOf("News", "Sport"), films = setOf("Kids"))
        HiddenGroupsStore(FolderContext(dir)).save(groups)
        assertEquals(groups, HiddenGroupsStore(FolderContext(dir)).load())

        // DisplaySizeStore is an object that keeps size state between calls, so clearing it first
        // keeps another test's value out.
        DisplaySizeStore.clearSizeState()
        val context = FolderContext(dir)
        // One step of next() from the size first observed must give LARGE, as the assert below
        // checks.
        DisplaySizeStore.saveSize(context, DisplaySizeStore.observeSize(context).value.next())
        assertEquals(GuideSize.LARGE, DisplaySizeStore.observeSize(context).value)
        // Clearing the in-memory state again means the LARGE read next can only come from what
        // saveSize stored.
        DisplaySizeStore.clearSizeState()
        assertEquals(GuideSize.LARGE, DisplaySizeStore.observeSize(FolderContext(dir)).value)
    }

    @Test
    fun `stored playback values that no longer parse fall back to the defaults`() {
        // Writes raw values straight into the store's preferences: a remote action and a buffer
        // name that match no constant, plus a boolean under match_frame_rate.
        FolderContext(dir).getSharedPreferences("signal-flow-playback", Context.MODE_PRIVATE).edit()
            .putString("remote_left", "retired").putString("buffer", "HUGE").putBoolean("match_frame_rate", false).apply()

        val loaded = PlaybackSettingsStore(FolderContext(dir)).load()
        // Values that don't parse give no error. They load as the button's own default action and
        // the NORMAL buffer, and frame-rate matching is OFF.
        assertEquals(RemoteButton.LEFT.defaultAction, loaded.remote.actionFor(RemoteButton.LEFT))
        assertEquals(BufferProfile.NORMAL, loaded.buffer)
        assertEquals(SeamlessMode.OFF, loaded.frameRateMatching)
    }
}
