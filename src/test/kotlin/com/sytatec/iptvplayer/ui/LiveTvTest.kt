/*
 * Tests the live-TV functions and screens on three channels at a fixed instant, ten minutes past
 * 20:00 UTC. The pure helpers cover group building, filtering, channel stepping and guide-cell
 * layout. Compose UI tests render the channel column, sidebar, guide grid, whole app content and
 * catch-up overlay, and record callbacks into lists to check what keys and clicks trigger. Only
 * News One has programmes, one running through now and one after it, so guide layout and the now
 * line can be worked out by hand.
 */
package com.sytatec.iptvplayer.ui

import android.content.FolderContext
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.theme.Dimens
import context.LocalContextHolder
import java.nio.file.Files
import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class LiveTvTest {
    private val strings = AppLanguage.ENGLISH.strings()
    private val now = Instant.parse("2026-03-05T20:10:00Z")
    /**
     * News is a favourite with catch-up, Sport was watched a minute ago, and the adult channel was
     * watched at now itself.
     */
    private val news = ChannelListing("n1", "News One", "News", favorite = true, catchup = true)
    private val sport = ChannelListing("s1", "Sport One", "Sport", lastWatchedAt = now.minusSeconds(60))
    private val adult = ChannelListing("a1", "Late", "Adult", lastWatchedAt = now)
    private val channels = listOf(news, sport, adult)
    private fun programme(channel: String, title: String, fromMinutes: Long, toMinutes: Long) =
        Programme(channel, title, null, now.plusSeconds(fromMinutes * 60), now.plusSeconds(toMinutes * 60))
    /**
     * Evening news runs from 10 minutes before now to 20 after (20:00–20:30 UTC), and Weather runs
     * from 20:30 to 20:40.
     */
    private val ready = ViewState.Ready(
        channels = channels,
        programmes = mapOf("n1" to listOf(programme("n1", "Evening news", -10, 20), programme("n1", "Weather", 20, 30))),
        selectedChannelId = null,
    )

    @Test
    fun `groups list all, favourites, recent and each group, and hidden groups and catch-up filter the channels`() {
        val groups = buildGroups(channels, strings)
        // The three fixed entries come first, then one "g:" key per group in the order the groups
        // first appear.
        assertEquals(listOf("all", "favourites", "recent", "g:News", "g:Sport", "g:Adult"), groups.map { it.key })
        // All counts 3; recent counts 1 because the adult channel is left out even though it was
        // watched last.
        assertEquals(listOf(3, 1, 1, 1, 1, 1), groups.map { it.count })
        // Recent leaves out adult groups and puts the newest first.
        assertEquals(listOf(sport), channelsForGroup(channels, "recent"))
        assertEquals(listOf(news), channelsForGroup(channels, "favourites"))
        // Hiding Sport drops it from LIVE and keeps the others in order.
        assertEquals(listOf(news, adult), filterForSection(MainDestination.LIVE, channels, setOf("Sport")))
        // CATCHUP keeps only channels with catch-up.
        assertEquals(listOf(news), filterForSection(MainDestination.CATCHUP, channels, emptySet()))
        // A group key that no longer exists falls back to the first entry.
        assertEquals("all", resolveGroup(groups, "g:Gone"))
        assertEquals("g:Sport", defaultGroup(true, channels, setOf("Adult")))
        assertEquals("g:News", defaultGroup(false, channels, emptySet()))
    }

    @Test
    fun `channel up and down wrap around the group`() {
        // Stepping +1 from News gives Sport; −1 from the first wraps to the last; an unknown id
        // starts at the first channel; an empty list gives null.
        assertEquals(sport, channelAtOffset(channels, "n1", 1))
        assertEquals(adult, channelAtOffset(channels, "n1", -1))
        assertEquals(news, channelAtOffset(channels, "gone", 1))
        assertNull(channelAtOffset(emptyList(), "n1", 1))
    }

    @Test
    fun `the guide row cuts programmes to the window and fills the gaps`() {
        val start = Instant.parse("2026-03-05T20:00:00Z")
        // The window is 20:00–21:00: Evening news fills 20:00–20:30 and Weather 20:30–20:40, and
        // the gap to 21:00 becomes a cell with a null title.
        val cells = guideCells(ready.programmes.getValue("n1"), start, start.plusSeconds(3600))
        assertEquals(listOf("Evening news", "Weather", null), cells.map { it.title })
        assertEquals(listOf(start, now.plusSeconds(1200), now.plusSeconds(1800)), cells.map { it.from })
        assertEquals(start.plusSeconds(3600), cells.last().to)
    }

    @Test
    fun `the channel list shows what is on, tunes on click and toggles the favourite with Menu`() = runComposeUiTest {
        val tuned = mutableListOf<String>()
        val favourites = mutableListOf<String>()
        setContent {
            Row {
                // The tune callback records clicked channels and the favourite callback records
                // Menu presses, so the test can tell the two apart.
                ChannelColumn(
                    ready, channels, null, { tuned += it.id }, { favourites += it.id },
                    remember { FocusRequester() }, "all", null, now, "",
                )
            }
        }
        onNodeWithText("Evening news").assertExists()
        onNodeWithTag("channel-favourite-n1", useUnmergedTree = true).assertExists()
        onNodeWithTag("channel-s1").performClick()
        onNodeWithTag("channel-n1").requestFocus()
        // Menu on a focused channel toggles the favourite without tuning, so tuned holds only the
        // click on s1.
        onNodeWithTag("channel-n1").performKeyInput { pressKey(Key.Menu) }
        assertEquals(listOf("s1"), tuned)
        assertEquals(listOf("n1"), favourites)
    }

    @Test
    fun `a group is hidden with Menu on its row, the fixed entries cannot be`() = runComposeUiTest {
        val hidden = mutableListOf<String>()
        setContent {
            // onLongPress is called for Menu on a group row, but not on the fixed "all" entry, so
            // only g:Sport is recorded.
            SidebarMenu(
                "LIVE TV", buildGroups(channels, strings), "all", remember { FocusRequester() },
                {}, {}, {}, Modifier, onLongPress = { hidden += it.key },
            )
        }
        onNodeWithTag("group-g:Sport").requestFocus()
        onNodeWithTag("group-g:Sport").performKeyInput { pressKey(Key.Menu) }
        onNodeWithTag("group-all").requestFocus()
        onNodeWithTag("group-all").performKeyInput { pressKey(Key.Menu) }
        assertEquals(listOf("g:Sport"), hidden)
    }

    @Test
    fun `the guide grid shows each channel with its programmes, at the guide size chosen in settings, and Right and Left move it through time`() = runComposeUiTest {
        val storage = FolderContext(Files.createTempDirectory("guide").toFile())
        // The guide size is cleared before and after the test so a size saved here or elsewhere
        // does not change the widths measured.
        DisplaySizeStore.clearSizeState()
        setContent {
            CompositionLocalProvider(LocalContextHolder.getLocalContext() provides storage) {
                ProgramGuide(ready, channels, "n1", {}, remember { FocusRequester() }, "all", null, now, Modifier)
            }
        }
        onNodeWithTag("guide-channel-n1").assertExists()
        onNodeWithText("Weather", substring = true).assertExists()
        // Now is a third of the way into the first half hour, so the line sits a third of a slot past the names.
        fun nowLineOffset() = (onNodeWithTag("guide-now").getBoundsInRoot().left - Dimens.channelLogoWidth).value
        assertEquals(GuideSize.MEDIUM.slotWidth.value / 3, nowLineOffset(), 1f)
        // Right moves the grid on by a half hour, past the line; Left brings it back.
        onNodeWithTag("guide-channel-n1").requestFocus()
        // Right starts the window at 20:30, after now, so the now line is not drawn.
        onNodeWithTag("guide-channel-n1").performKeyInput { pressKey(Key.DirectionRight) }
        onNodeWithTag("guide-now").assertDoesNotExist()
        onNodeWithTag("guide-channel-n1").performKeyInput { pressKey(Key.DirectionLeft) }
        assertEquals(GuideSize.MEDIUM.slotWidth.value / 3, nowLineOffset(), 1f)
        // Saving LARGE through the same storage makes the grid recompose with wider slots;
        // waitForIdle lets that finish before measuring again.
        DisplaySizeStore.saveSize(storage, GuideSize.LARGE)
        waitForIdle()
        assertEquals(GuideSize.LARGE.slotWidth.value / 3, nowLineOffset(), 1f)
        DisplaySizeStore.clearSizeState()
    }

    @Test
    fun `the side menu opens the categories, and a live group there opens its channels`() = runComposeUiTest {
        setContent { AppContent(ready, {}, {}, now = now) }
        onNodeWithTag("group-all").requestFocus()
        // Menu on the fixed "all" entry cannot hide it; here it opens the side menu with the
        // navigation entries.
        onNodeWithTag("group-all").performKeyInput { pressKey(Key.Menu) }
        onNodeWithTag("nav-categories").performClick()
        // Choosing a category opens the live list filtered to that group, so only the Sport
        // channel is shown.
        onNodeWithTag("category-Sport").performClick()
        onNodeWithTag("channel-s1").assertExists()
        onNodeWithTag("channel-n1").assertDoesNotExist()
    }

    @Test
    fun `catch-up lists past programmes and plays the one chosen`() = runComposeUiTest {
        // The programmes ran from 2 h to 1 h before now and from 1 h to 30 minutes before now,
        // each with its own stream URL.
        val past = listOf(
            PastProgramme("Morning show", now.minusSeconds(7200), now.minusSeconds(3600), "http://x/1.ts"),
            PastProgramme("Lunch news", now.minusSeconds(3600), now.minusSeconds(1800), "http://x/2.ts"),
        )
        val played = mutableListOf<String>()
        setContent { ArchiveOverlay("News One", past, false, { played += it.title }, {}, {}) }
        // A programme of another day than today shows its weekday before the time.
        val weekday = past[1].startsAt.atZone(ZoneId.systemDefault()).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        // Each row is tagged with its programme's start in epoch milliseconds.
        onNodeWithTag("archive-${past[1].startsAt.toEpochMilli()}").assertTextContains("$weekday ", substring = true)
        onNodeWithText("Lunch news", substring = true).performClick()
        assertEquals(listOf("Lunch news"), played)
    }
}
