/*
 * Tests the film screens in two ways: with Compose UI tests that swap between the grid and the
 * details overlay through one mutable state, and through the pure helpers playActionFor,
 * formatTime and filmChips.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.ui.text.AppLanguage
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class FilmScreensTest {
    private val english = AppLanguage.ENGLISH.strings()
    private val heat = MovieListing("f1", "Heat", "Crime", 1995, emptyList())
    private val up = MovieListing("f2", "Up", "Family", 2009, emptyList())

    @Test
    fun `the grid loads a category, opens a film, and its page plays from the start or resumes`() = runComposeUiTest {
        val events = mutableListOf<String>()
        // While this state is null the grid is shown; a click on a film sets it, and the content
        // recomposes into that film's overlay.
        var open by mutableStateOf<MovieListing?>(null)
        setContent {
            val film = open
            if (film == null) {
                // The loader filters by group, so for "Crime" only Heat loads and Up, in Family,
                // must have no node.
                FilmGrid("Crime", { group -> listOf(heat, up).filter { it.group == group } }, firstItemFocus = FocusRequester(),
                    onPlay = { open = it }, modifier = Modifier)
            } else {
                // The resume position of 3,725,000 ms is 1 h 2 min 5 s, which is shown as
                // "1:02:05".
                FilmDetailsOverlay(film, "Crime", 3_725_000L, { FilmDetails(plot = "A heist.") }, false,
                    { resume -> events += "play ${film.id} resume=$resume" }, {})
            }
        }
        waitUntil { onAllNodesWithTag("movie-f1").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, onAllNodesWithTag("movie-f2").fetchSemanticsNodes().size)
        onNodeWithTag("movie-f1").performClick()
        waitUntil { onAllNodesWithTag("film-plot").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("film-continue").assertTextEquals(english.continueAtClock("1:02:05"))
        onNodeWithTag("film-continue").performClick()
        onNodeWithTag("film-play").performClick()
        // Continue reports resume=true and Play reports resume=false, in the order they were
        // clicked.
        assertEquals(listOf("play f1 resume=true", "play f1 resume=false"), events)
    }

    @Test
    fun `only a positive resume position offers to continue, and chips keep year, runtime, rating and two genres`() {
        assertEquals(PlaybackAction.PLAY, playActionFor(null))
        // Zero counts as no position, so only 1 ms and above offer to continue.
        assertEquals(PlaybackAction.PLAY, playActionFor(0L))
        assertEquals(PlaybackAction.CONTINUE, playActionFor(1L))
        // 65,000 ms is 1 min 5 s, shown as "01:05".
        assertEquals("01:05", formatTime(65_000L))
        val details = FilmDetails(genre = "Drama / Crime, Thriller", year = 1996, runtimeMinutes = 170, rating = 8.0)
        // "Drama / Crime, Thriller" is split on both "/" and ",", and only the first two genres,
        // Drama and Crime, are kept after year, runtime and rating.
        assertEquals(
            listOf("1996", english.durationText(170), "8.0", "Drama", "Crime"),
            filmChips(heat, details, english).map { it.text },
        )
    }
}
