/*
 * Checks the personal data IptvRepository keeps beside the imported catalogue: favourites and
 * last-watched times, which must survive a re-import, clearing recents, and saved playback
 * positions with the thresholds that decide whether a position counts.
 */
package com.sytatec.iptvplayer.data

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class XtreamPersonalTest {
    @Test
    fun `favourites, recents and watch progress are kept and read back`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            val repository = f.repository
            repository.setFavorite("xtream:live:201", true)
            repository.markWatched("xtream:live:102", f.now)
            val channels = repository.loadUiState().channels.associateBy { it.id }
            assertEquals(listOf("xtream:live:201"), channels.values.filter { it.favorite }.map { it.id })
            assertEquals(f.now.toEpochMilli(), channels.getValue("xtream:live:102").lastWatchedAt?.toEpochMilli())
            f.import()
            // The re-import keeps the favourite flag on the channel.
            assertEquals(true, repository.loadUiState().channels.single { it.id == "xtream:live:201" }.favorite)
            repository.clearWatched()
            assertEquals(emptyList(), repository.loadUiState().channels.mapNotNull { it.lastWatchedAt })

            val hour = 3_600_000L
            repository.saveProgress("xtream:movie:501", 59_000, hour, 1)
            repository.saveProgress("xtream:movie:502", 60_000, hour, 2)
            repository.saveProgress("xtream:movie:503", hour - 180_000, hour, 3)
            repository.saveProgress("xtream:episode:7011", hour - 180_001, hour, 4)
            // Positions under 60 000 ms read back as null, 60 000 is kept, a position 180 000 ms
            // before the end reads back as null, and one a millisecond earlier is kept.
            assertEquals(listOf(null, 60_000L, null, hour - 180_001),
                listOf("xtream:movie:501", "xtream:movie:502", "xtream:movie:503", "xtream:episode:7011").map { repository.loadProgressPosition(it) })
            // Only the ids with a kept position are listed, the one with the higher last
            // saveProgress argument first.
            assertEquals(listOf("xtream:episode:7011", "xtream:movie:502"), repository.loadWatchedIds())
            assertEquals(listOf("Harbour Lights"), repository.loadMovieSummaries().map { it.title })
            assertEquals(Watched(Progress(60_000, hour), 2), repository.loadStreams(listOf("xtream:movie:502", "nothing"))["xtream:movie:502"])
            // All four saved rows remain, including the two whose position reads back as null.
            assertEquals(4, repository.loadAllProgress().size)
        }
    }
}
