/*
 * Imports the stub provider's catalogue through XtreamFixture and checks what IptvRepository reads
 * back for browsing. It covers channel counts per group, film and series listings by group, stream
 * URLs built from the account's name and password, and logo URLs, one of which is fetched from the
 * stub.
 */
package com.sytatec.iptvplayer.data

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request

class XtreamBrowseTest {
    @Test
    fun `channel groups, films and series by group come back with their logos`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            val state = f.repository.loadUiState()
            // Each of the two live groups holds two channels.
            assertEquals(mapOf("News" to 2, "Sports" to 2), state.channels.groupingBy { it.group }.eachCount())
            assertEquals("Demo", state.sourceName)
            assertEquals(listOf("Action", "Drama"), state.catalogue.movieGroups.map { it.name })
            // The only Action film, listed with its id, group, year and the tags the provider
            // gives it.
            assertEquals(listOf(MovieListing("xtream:movie:501", "Night Run", "Action", 2019, listOf("4K"))), f.repository.loadMovies("Action"))
            assertEquals(listOf("Harbour Lights", "The Long Road"), f.repository.loadMovies("Drama").map { it.title })
            assertEquals(listOf(SeriesListing("xtream:series:701", "Quiet Valley", "Mystery", 0, 0)), f.repository.loadSeries("Mystery"))
            // Stream URLs are rebuilt from the server URL, account, stream id and extension.
            assertEquals("${f.url}/live/demo/demo-pass/101.ts", f.repository.loadChannelStream("xtream:live:101"))
            assertEquals("${f.url}/movie/demo/demo-pass/501.mkv", f.repository.loadMovieStream("xtream:movie:501"))
            val logo = f.repository.loadLogo(ContentId.Channel("xtream:live:101"))
            assertEquals("${f.url}/images/news.png", logo)
            assertEquals("${f.url}/images/poster.png", f.repository.loadLogo(ContentId.Series("xtream:series:701")))
            // A film without a logo gives null rather than an empty URL.
            assertEquals(null, f.repository.loadLogo(ContentId.Movie("xtream:movie:503")))
            // The stub serves the returned logo URL as a PNG image.
            OkHttpClient().newCall(Request.Builder().url(logo!!).build()).execute().use { assertEquals("image/png", it.header("Content-Type")) }
        }
    }
}
