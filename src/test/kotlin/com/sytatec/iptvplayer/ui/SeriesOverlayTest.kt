/*
 * Tests SeriesOverlay and the resume helpers resumeTarget and remainingMinutes. Episodes get ids
 * of the form s<season>e<number> and are handed over out of order, with s2e1 first, to show that
 * seasons and episodes are sorted. Every watched entry has a duration of 3,000,000 ms, and its
 * second value orders which episode was watched last.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.Progress
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.Watched
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class SeriesOverlayTest {
    private fun episode(season: Int, number: Int) =
        Episode("s${season}e$number", "x", "Expanse", season, number, "Part $number", "Sci-fi", "http://h/$season/$number", null)

    private val s1e1 = episode(1, 1)
    private val s1e2 = episode(1, 2)
    private val s2e1 = episode(2, 1)
    /**
     * The duration is 3,000,000 ms, or 50 minutes; at is compared to find the most recently
     * watched episode.
     */
    private fun watched(position: Long, at: Long) = Watched(Progress(position, 3_000_000L), at)

    @Test
    fun `the page lists seasons and their episodes, plays one and resumes the latest unfinished`() = runComposeUiTest {
        val played = mutableListOf<String>()
        setContent {
            SeriesOverlay(
                SeriesListing("x", "Expanse", "Sci-fi", 2, 3), "Sci-fi",
                { _, _ -> LoadResult.Loaded(SeriesPage(null, listOf(s2e1, s1e2, s1e1))) },
                { mapOf(s1e2.id to watched(600_000L, 5)) }, false, { played += it.id }, {},
            )
        }
        // The page loads asynchronously, and season 1's episodes are shown first.
        waitUntil { onAllNodesWithTag("episode-s1e1").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("season-2").assertExists()
        onNodeWithTag("episode-s1e1").performClick()
        // Season 2's episodes appear only after its season tab is clicked.
        onNodeWithTag("season-2").performClick()
        waitUntil { onAllNodesWithTag("episode-s2e1").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("episode-s2e1").performClick()
        assertEquals(listOf("s1e1", "s2e1"), played)
    }

    @Test
    fun `resume goes to the latest unfinished episode, else the one after it, else the first without playing`() {
        val all = listOf(s2e1, s1e2, s1e1)
        // With nothing watched, the target is the first episode, and it is not played straight
        // away.
        assertEquals(SeriesStart(s1e1, false), resumeTarget(all, emptyMap()))
        // s1e1 at 2,990,000 of 3,000,000 ms counts as finished. s1e2 at 60,000 ms is unfinished
        // and latest, so it resumes.
        assertEquals(SeriesStart(s1e2, true), resumeTarget(all, mapOf(s1e1.id to watched(2_990_000L, 1), s1e2.id to watched(60_000L, 2))))
        // s1e2 is finished, so the next episode, s2e1, follows across the season boundary.
        assertEquals(SeriesStart(s2e1, true), resumeTarget(all, mapOf(s1e2.id to watched(2_990_000L, 2))))
        // Finishing the last episode leaves no next one, so the target falls back to s1e1 without
        // playing.
        assertEquals(SeriesStart(s1e1, false), resumeTarget(all, mapOf(s2e1.id to watched(2_990_000L, 3))))
        assertNull(resumeTarget(emptyList(), emptyMap()))
        // 3,000,000 − 600,000 = 2,400,000 ms left, which is 40 minutes.
        assertEquals(40, remainingMinutes(watched(600_000L, 1)))
    }
}
