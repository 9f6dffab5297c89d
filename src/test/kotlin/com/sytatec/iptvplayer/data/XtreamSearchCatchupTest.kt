/*
 * Checks title search over films and series, with hidden groups left out, and the catch-up listing
 * of a channel that has an archive. loadCatchupDays groups past programmes by UTC day, and
 * TimeshiftUrlBuilder builds a URL that the stub answers. A channel without a guide id keeps its
 * guide under its own id through a re-import and a trim of the stored guide.
 */
package com.sytatec.iptvplayer.data

import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

class XtreamSearchCatchupTest {
    @Test
    fun `films and series are found by title, outside hidden groups`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            assertEquals(listOf("Night Run"), f.repository.search("night").films.map { it.title })
            // A single letter matches anywhere in a title, and the results come sorted by title.
            assertEquals(listOf("Harbour Lights", "Night Run", "The Long Road"), f.repository.search("h").films.map { it.title })
            assertEquals(listOf("Quiet Valley"), f.repository.search("valley").series.map { it.title })
            // The two searches together find one title; "harbour l" is part of the title, so
            // "harbour_" must match nothing, the underscore being taken literally.
            assertEquals(listOf("Harbour Lights"), f.repository.search("harbour_").films.map { it.title } + f.repository.search("harbour l").films.map { it.title })
            // Hiding the Action group removes Night Run from the results.
            assertEquals(emptyList(), f.repository.search("night", hiddenGroups = setOf("Action")).films)
        }
    }

    @Test
    fun `a channel with an archive offers the last two days up to now, and the stub serves them`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            f.repository.loadChannelGroups(listOf("xtream:live:101"))
            val channel = f.repository.loadUiState().channels.single { it.id == "xtream:live:101" }
            assertEquals(true, channel.catchup)
            val days = f.repository.loadCatchupDays(channel, f.now, ZoneOffset.UTC)
            val programmes = days.flatMap { it.programmes }
            // Every offered programme started before now and ends later than 48 hours ago.
            assertTrue(programmes.all { it.startsAt < f.now && it.endsAt > f.now.minusSeconds(48 * 3_600L) })
            val today = f.now.atZone(ZoneOffset.UTC).toLocalDate()
            // Two UTC days are offered, the earlier one first.
            assertEquals(listOf(today.minusDays(1), today), days.map { it.day })
            assertEquals(4, days.first().programmes.size)
            val past = programmes.first { it.endsAt < f.now }
            val url = TimeshiftUrlBuilder.buildTimeshiftUrl(f.url, f.user, f.pass, channel.id, past.startsAt, past.endsAt, ZoneOffset.UTC)!!
            // The URL carries the account in the stub's timeshift path, and the stub answers it
            // with 200.
            assertTrue("/timeshift/demo/demo-pass/360/" in url)
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertEquals(200, it.code) }

            // Without a guide id its guide is kept under its own id, which a trim of the stored guide spares too.
            editLiveStreams(f.data) { streams -> streams.map { if (it["stream_id"] == JsonPrimitive(101)) JsonObject(it - "epg_channel_id") else it } }
            f.import()
            f.repository.loadChannelGroups(listOf(channel.id))
            // A copy of the channel read earlier, with its guide id cleared to match the
            // re-import.
            val unkeyed = channel.copy(epgId = null)
            val kept = f.repository.loadCatchupDays(unkeyed, f.now, ZoneOffset.UTC)
            assertEquals(4, kept.first().programmes.size)
            // Trims the stored guide below the highest programme id, with a cutoff six hours
            // before now.
            f.dao.trimStoredProgrammes(f.dao.programmeIdCeiling()!!, f.now.toEpochMilli() - SyncTimings.sixHoursMillis)
            // The trim leaves the catch-up days of the channel without a guide id unchanged.
            assertEquals(kept, f.repository.loadCatchupDays(unkeyed, f.now, ZoneOffset.UTC))
        }
    }
}
