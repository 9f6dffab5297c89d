/*
 * Checks film details and series pages loaded through IptvRepository, including the 30-minute
 * cache of series pages and the way a failure holds off refetching until the user retries. The
 * test moves the fixture's clock instead of waiting, and deletes or restores the stub's series
 * file to make the provider fail or succeed.
 */
package com.sytatec.iptvplayer.data

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking

class XtreamDetailsTest {
    @Test
    fun `film details and a series page with its seasons and episodes`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            val film = f.repository.loadStream("xtream:movie:501")!!
            // Year and runtime are turned into strings so that all four fields compare in one
            // list.
            assertEquals(listOf("Night Run", "2019", "105", "C. Rivers"), listOf(film.title, "${film.year}", "${film.runtimeMinutes}", film.director))
            assertEquals(8.0, f.repository.loadStream("xtream:movie:502")?.rating)
            val page = assertIs<LoadResult.Loaded<SeriesPage>>(f.repository.loadSeriesPage("xtream:series:701")).value
            assertEquals("Mystery", page.details?.genre)
            // Episodes come back ordered by season, then by episode number.
            assertEquals(listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2), page.episodes.map { it.season to it.number })
            // Index 2 is season 2, episode 1.
            assertEquals("${f.url}/series/demo/demo-pass/7021.mkv", page.episodes[2].streamUrl)
        }
    }

    @Test
    fun `series pages are cached for 30 minutes, and a failure holds off refetching`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            val info = File(f.data, "series_info/701.json")
            val saved = info.readText()
            assertIs<LoadResult.Loaded<SeriesPage>>(f.repository.loadSeriesPage("xtream:series:701"))
            // With the provider's file gone, the next load is still answered from the cache.
            info.delete()
            assertIs<LoadResult.Loaded<SeriesPage>>(f.repository.loadSeriesPage("xtream:series:701"))
            // 31 minutes passes the 30-minute limit, so the page is fetched again and fails on the
            // missing file.
            f.now = f.now.plusSeconds(31 * 60)
            assertEquals(LoadResult.Failed(LoadResult.FailureReason.PROVIDER), f.repository.loadSeriesPage("xtream:series:701"))
            info.writeText(saved)
            f.now = f.now.plusSeconds(60)
            // The file is back, but one minute after the failure the load still fails without a
            // successful refetch.
            assertEquals(LoadResult.Failed(LoadResult.FailureReason.PROVIDER), f.repository.loadSeriesPage("xtream:series:701"))
            // A user retry ignores the hold-off and fetches the page again.
            assertIs<LoadResult.Loaded<SeriesPage>>(f.repository.loadSeriesPage("xtream:series:701", userRetry = true))
        }
    }
}
