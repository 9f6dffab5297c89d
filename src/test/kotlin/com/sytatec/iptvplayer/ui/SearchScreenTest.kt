/*
 * Tests SearchScreen and the searchChannels extension. Channels are matched locally from the given
 * list, while films and series come from a search lambda that receives the typed term. Each opened
 * result is recorded as a prefix (c, f or s) followed by its id, so both which callback fired and
 * the click order can be checked.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.SearchResults
import com.sytatec.iptvplayer.data.SeriesListing
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class SearchScreenTest {
    private val channels = listOf(ChannelListing("1", "Nature HD", "Docs"), ChannelListing("2", "Arte Natur", "Docs"),
        ChannelListing("3", "News", "Info"))

    @Test
    fun `one query finds channels locally and films and series through the search`() = runComposeUiTest {
        val opened = mutableListOf<String>()
        setContent {
            SearchScreen(
                channels,
                { term -> SearchResults(listOf(MovieListing("f", "Natural Born", "Crime", 1994, emptyList())),
                    listOf(SeriesListing("s", "Our Nature", "Docs", 1, 6)).filter { term == "natu" }) },
                FocusRequester(), { opened += "c" + it.id }, { opened += "f" + it.id }, { opened += "s" + it.id }, Modifier,
            )
        }
        onNodeWithTag("search-field").performTextInput("natu")
        // Search results arrive asynchronously, so the test waits up to 5 s for the series row.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithTag("result-series-s").fetchSemanticsNodes().isNotEmpty() }
        // "News" does not contain "natu", so channel 3 is not listed.
        assertEquals(0, onAllNodesWithTag("result-channel-3").fetchSemanticsNodes().size)
        onNodeWithTag("result-channel-2").performClick()
        onNodeWithTag("result-film-f").performClick()
        onNodeWithTag("result-series-s").performClick()
        assertEquals(listOf("c2", "ff", "ss"), opened)
    }

    @Test
    fun `channel matches put name prefixes first and stop at the limit`() {
        // "nat" matches "Nature HD" at the start of the name and "Arte Natur" in the middle,
        // ignoring case. The prefix match comes first, and "News" is left out.
        assertEquals(listOf("1", "2"), channels.searchChannels("nat").map { it.id })
        // "n" matches all three names, and a limit of 1 keeps only channel 1.
        assertEquals(listOf("1"), channels.searchChannels("n", limit = 1).map { it.id })
    }
}
