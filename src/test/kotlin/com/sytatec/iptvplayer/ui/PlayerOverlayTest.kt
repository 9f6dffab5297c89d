/*
 * Drives PlayerOverlay with remote-style key presses sent to the "fullscreen" node and checks
 * which panels appear. The overlay is composed under a FolderContext built on a fresh temporary
 * directory, provided through LocalContextHolder's composition local. The channel-step callback
 * records its argument so that key directions can be checked. The same RecordingPlayer from the
 * options tests stands in as the player.
 */
package com.sytatec.iptvplayer.ui

import android.content.FolderContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.media3.common.Tracks
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme
import context.LocalContextHolder
import java.nio.file.Files
import java.time.Instant
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class PlayerOverlayTest {
    private val now = Instant.parse("2026-03-05T20:10:00Z")
    private val news = ChannelListing("n1", "News One", "News")
    private val sport = ChannelListing("s1", "Sport One", "Sport")

    @Test
    fun `a tuned channel shows its banner, steps with up and down, opens the info and the options`() = runComposeUiTest {
        // Collects each value passed to the overlay's step callback.
        val steps = mutableListOf<Int>()
        val storage = FolderContext(Files.createTempDirectory("overlay").toFile())
        setContent {
            CompositionLocalProvider(LocalContextHolder.getLocalContext() provides storage) {
                PlayerOverlay(
                    news, Programme("n1", "Evening news", null, now.minusSeconds(600), now.plusSeconds(1200)),
                    RecordingPlayer(Tracks.EMPTY), now, { steps += it }, {}, channels = listOf(sport),
                )
            }
        }
        onNodeWithText("Evening news").assertExists()
        val picture = onNodeWithTag("fullscreen")
        picture.performKeyInput { pressKey(Key.DirectionDown) }
        picture.performKeyInput { pressKey(Key.DirectionUp) }
        // Down steps by +1 and Up steps by -1, in the order the keys were pressed.
        assertEquals(listOf(1, -1), steps)
        // OK shows the info panel with the recent channels; OK again opens the actions.
        picture.performKeyInput { pressKey(Key.Enter) }
        onNodeWithTag("overlay-info").assertExists()
        // The sport channel passed as channels shows up among the recent entries as recent-s1.
        onNodeWithTag("recent-s1").assertExists()
        picture.performKeyInput { pressKey(Key.Enter) }
        onNodeWithTag("overlay-actions").assertExists()
        // The actions are favourite, options, back to the last channel and update.
        picture.performKeyInput { pressKey(Key.DirectionDown) }
        // A single Down moves from favourite to options, and Enter then opens the dialog tagged
        // player-options.
        picture.performKeyInput { pressKey(Key.Enter) }
        onNodeWithTag("player-options").assertExists()
    }
}
