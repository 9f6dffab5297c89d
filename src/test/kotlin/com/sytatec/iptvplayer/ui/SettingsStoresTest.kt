package com.sytatec.iptvplayer.ui

import android.content.Context
import android.content.b_2
import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class SettingsStoresTest {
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
        PlaybackSettingsStore(b_2(dir)).save(settings)
        assertEquals(settings, PlaybackSettingsStore(b_2(dir)).load())

        val groups = HiddenGroups(live = setOf("News", "Sport"), films = setOf("Kids"))
        HiddenGroupsStore(b_2(dir)).save(groups)
        assertEquals(groups, HiddenGroupsStore(b_2(dir)).load())

        DisplaySizeStore.clearSizeState()
        val context = b_2(dir)
        DisplaySizeStore.saveSize(context, DisplaySizeStore.observeSize(context).value.next())
        assertEquals(GuideSize.LARGE, DisplaySizeStore.observeSize(context).value)
        DisplaySizeStore.clearSizeState()
        assertEquals(GuideSize.LARGE, DisplaySizeStore.observeSize(b_2(dir)).value)
    }

    @Test
    fun `stored playback values that no longer parse fall back to the defaults`() {
        b_2(dir).getSharedPreferences("signal-flow-playback", Context.MODE_PRIVATE).edit()
            .putString("remote_left", "retired").putString("buffer", "HUGE").putBoolean("match_frame_rate", false).apply()

        val loaded = PlaybackSettingsStore(b_2(dir)).load()
        assertEquals(RemoteButton.LEFT.defaultAction, loaded.remote.actionFor(RemoteButton.LEFT))
        assertEquals(BufferProfile.NORMAL, loaded.buffer)
        assertEquals(SeamlessMode.OFF, loaded.frameRateMatching)
    }
}
