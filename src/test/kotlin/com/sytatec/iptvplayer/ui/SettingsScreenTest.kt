/*
 * Tests SettingsScreen through its callbacks and hoisted state, plus RefreshUi.describeItem. The
 * first test collects callback arguments in one list to check both the values and their order. The
 * second keeps playback settings and hidden groups in mutableStateOf, so the screen's changes feed
 * back into the composition. It also provides a temporary-folder context for DisplaySizeStore and
 * a stub weather search. The third test calls describeItem with English strings and UTC.
 */
package com.sytatec.iptvplayer.ui

import android.content.FolderContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.Refused
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.weather.WeatherPlace
import context.LocalContextHolder
import java.nio.file.Files
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class SettingsScreenTest {
    /**
     * The single place returned by the stub weather search, and expected back when it is chosen.
     */
    private val oslo = WeatherPlace("Oslo", 59.9, 10.7)

    @Test
    fun `refresh now, per scope, the interval and taking a smaller list reach their callbacks`() = runComposeUiTest {
        val calls = mutableListOf<Any>()
        setContent {
            // A Refused value in RefreshUi makes the accept-smaller control appear. The scope and
            // interval callbacks append whatever value they receive.
            SettingsScreen(RefreshUi(refused = Refused(40, 100)), { calls += "now" }, { calls += "smaller" }, {},
                { calls += it }, { calls += it }, HiddenGroups(), {}, SourcesUi(), SourceActions(), {}, PlaybackSettings(), {},
                AppTheme.EMBER, {}, firstOptionFocus = FocusRequester(), modifier = Modifier)
        }
        // performScrollTo brings each control into view before it is clicked.
        onNodeWithTag("settings-accept-smaller").performScrollTo().performClick()
        onNodeWithTag("settings-update-now").performScrollTo().performClick()
        onNodeWithTag("settings-update-films").performScrollTo().performClick()
        onNodeWithTag("interval-manual").performScrollTo().performClick()
        // The values match the click order; the scope and interval callbacks pass enum values, not
        // markers.
        assertEquals<List<Any>>(listOf("smaller", "now", SyncScope.FILMS, RefreshInterval.MANUAL), calls)
    }

    @Test
    fun `theme, language, guide size, playback, hidden groups, remote keys and the weather place are changed`() = runComposeUiTest {
        val context = FolderContext(Files.createTempDirectory("settings").toFile())
        var playback by mutableStateOf(PlaybackSettings())
        // Starts with two hidden live groups, so unhiding one can be told apart from clearing them
        // all.
        var hidden by mutableStateOf(HiddenGroups(live = setOf("News", "Kids")))
        val chosen = mutableListOf<Any?>()
        setContent {
            CompositionLocalProvider(LocalContextHolder.getLocalContext() provides context) {
                SettingsScreen(RefreshUi(), {}, {}, {}, {}, {}, hidden, { hidden = it }, SourcesUi(), SourceActions(), {},
                    playback, { playback = it }, AppTheme.EMBER, { chosen += it }, AppLanguage.SYSTEM, { chosen += it },
                    query = null, onQuerySearch = { listOf(oslo).filter { p -> p.name.startsWith(it) } },
                    onWeatherPlace = { chosen += it }, firstOptionFocus = FocusRequester(), modifier = Modifier)
            }
        }
        onNodeWithTag("settings-cat-appearance").performClick()
        onNodeWithTag("theme-signal").performScrollTo().performClick()
        // Reads the stored size before the click, so the test works from whatever the starting
        // size is.
        val size = DisplaySizeStore.observeSize(context).value
        onNodeWithTag("setting-guide-size").performScrollTo().performClick()
        // One click advances the stored size to size.next().
        assertEquals(size.next(), DisplaySizeStore.observeSize(context).value)
        // Focus alone opens a section, as a keyboard move onto it does.
        onNodeWithTag("settings-cat-language").requestFocus()
        // The interface switches to Swedish, but tags are unaffected, so later lookups still
        // match.
        onNodeWithTag("language-sv").performClick()
        onNodeWithTag("settings-cat-hidden").performClick()
        // Unhiding News leaves only Kids hidden.
        onNodeWithTag("unhide-live-News").performClick()
        onNodeWithTag("settings-cat-playback").performClick()
        onNodeWithTag("setting-buffer").performScrollTo().performClick()
        onNodeWithTag("setting-weather-city").performScrollTo().performClick()
        onNodeWithTag("weather-city-field").performTextInput("Os")
        // The IME action runs the place search, and its results appear asynchronously.
        onNodeWithTag("weather-city-field").performImeAction()
        waitUntil { onAllNodesWithTag("weather-place-0").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("weather-place-0").performScrollTo().performClick()
        onNodeWithTag("settings-cat-remote").performClick()
        onNodeWithTag("remote-left").performClick()
        // Assigns the next-channel action to the left remote button.
        onNodeWithTag("remote-left-next_channel").performClick()
        // Theme, language and weather place reach the shared list in the order they were chosen.
        assertEquals<List<Any?>>(listOf(AppTheme.SIGNAL, AppLanguage.SWEDISH, oslo), chosen)
        assertEquals(setOf("Kids"), hidden.live)
        // One click advances the buffer profile by one from NORMAL. The modulo wraps it to the
        // first entry if NORMAL is the last.
        assertEquals(BufferProfile.entries[(BufferProfile.NORMAL.ordinal + 1) % BufferProfile.entries.size], playback.buffer)
        assertEquals(RemoteKey.NEXT_CHANNEL, playback.remote.actionFor(RemoteButton.LEFT))
    }

    @Test
    fun `the refresh line prefers a running refresh, then a newer part result, then a failure`() {
        val english = AppLanguage.ENGLISH.strings()
        val zone = java.time.ZoneOffset.UTC
        assertEquals(english.syncScopeUpdatingLabel(SyncScope.FILMS),
            RefreshUi(running = true, runningScope = SyncScope.FILMS, lastFailure = "x").describeItem(english, zone))
        assertEquals(english.syncScopeFailed(SyncScope.LIVE, "timeout"),
            RefreshUi(scoped = com.sytatec.iptvplayer.sync.ScopedRefresh(SyncScope.LIVE, 5, "timeout")).describeItem(english, zone))
        assertEquals(english.lastUpdateFailedMessage("offline"),
            RefreshUi(lastFailure = "offline", incomplete = "half").describeItem(english, zone))
        // An empty RefreshUi reads as never updated.
        assertEquals(english.neverUpdated(), RefreshUi().describeItem(english, zone))
    }
}
