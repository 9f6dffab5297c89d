/*
 * Renders HomeScreen with fixed channels, a film and a fixed weather fetch. It checks the weather
 * line, and that clicking a recent channel and then a film to continue passes their ids to the
 * callbacks in that order. A second test calls highlightsFor and dayPartFor directly, with times
 * counted from a fixed now.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.ui.MainDestination
import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourcesUi
import com.sytatec.iptvplayer.ui.ViewState
import com.sytatec.iptvplayer.weather.CurrentWeather
import com.sytatec.iptvplayer.weather.WeatherKind
import com.sytatec.iptvplayer.weather.WeatherPlace
import java.time.Instant
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class HomeScreenTest {
    /**
     * A fixed clock keeps last-watched ages and programme windows the same on every run.
     */
    private val now = Instant.parse("2026-03-05T19:00:00Z")
    /**
     * News was watched 1 minute before now and Sport 10 minutes before, and both have a guide id.
     */
    private val news = ChannelListing("n", "News", "Info", lastWatchedAt = now.minusSeconds(60), epgId = "news")
    private val sport = ChannelListing("s", "Sport", "Info", lastWatchedAt = now.minusSeconds(600), epgId = "sport")
    private val film = MovieListing("f", "Heat", "Crime", 1995, emptyList())

    @Test
    fun `home shows the home place's weather, recent channels and films to continue`() = runComposeUiTest {
        val picked = mutableListOf<String>()
        val place = WeatherPlace("Oslo", 59.9, 10.7)
        setContent {
            HomeScreen(
                ViewState.Ready(listOf(news, sport), emptyMap(), null), listOf(news, sport), listOf(news, sport),
                false, false, null, now, null, { false }, listOf(film), SourcesUi(), SourceActions(), null,
                listOf(MainDestination.LIVE),
                HomeInputs(fetchWeather = { CurrentWeather(12, WeatherKind.RAIN) }, homeLocation = place, homeName = place.name),
                FocusRequester(), {}, { picked += it.id }, {}, { picked += it.id }, Modifier,
            )
        }
        // The weather node appears only after the fetch completes, so the test waits for it
        // instead of asserting at once.
        waitUntil { onAllNodesWithTag("home-weather").fetchSemanticsNodes().isNotEmpty() }
        // Built from 12 °C, RAIN shown as "Rain", and the home name.
        onNodeWithTag("home-weather").assertTextEquals("12° Rain · Oslo")
        // Tags end in the item id. Scrolling first brings a row that may be off screen into view.
        onNodeWithTag("home-recent-s").performScrollTo().performClick()
        onNodeWithTag("home-continue-f").performScrollTo().performClick()
        assertEquals(listOf("s", "f"), picked)
    }

    @Test
    fun `highlights take the first programme in the next three hours of recent guided channels, soonest first`() {
        fun at(minutes: Long) = now.plusSeconds(minutes * 60)
        // Counting now as minute 0: News's only programme starts at 200, past the 180-minute
        // window. "Past" started at -30, before now, while "Match" at 30 and "Studio" at 120 both
        // fall inside.
        val programmes = mapOf(
            "n" to listOf(Programme("n", "Late news", null, at(200), at(230))),
            "s" to listOf(Programme("s", "Past", null, at(-30), at(10)), Programme("s", "Match", null, at(30), at(120)),
                Programme("s", "Studio", null, at(120), at(150))),
        )
        // A channel without an epgId, and with no programmes, which yields no highlight.
        val unguided = sport.copy(id = "u", epgId = null)
        // Only "Match" is left. It is Sport's first programme in the window, "Studio" comes later
        // on the same channel, and News has none in range.
        assertEquals(listOf("Match"), highlightsFor(listOf(news, sport, unguided), programmes, now).map { it.programme.title })
        // Hour 4 is still NIGHT, hour 5 is already MORNING, and hour 22 is EVENING.
        assertEquals(DayPeriod.NIGHT, dayPartFor(4))
        assertEquals(DayPeriod.MORNING, dayPartFor(5))
        assertEquals(DayPeriod.EVENING, dayPartFor(22))
    }
}
