/*
 * Checks the ImportDelta counts from repeated imports and the guard that refuses an import that
 * would remove too many rows. The fixture's import runs the live pass and the films-and-series
 * pass, and editArray rewrites the stub's live_streams.json between runs.
 */
package com.sytatec.iptvplayer.data

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class XtreamImportTest {
    @Test
    fun `an account imports, and a second import rewrites only what changed`(): Unit = XtreamFixture().use { f ->
        assertEquals(ImportDelta(added = 4 + 3 + 1), f.import())
        assertEquals(listOf("Demo News", "World Report", "Sport One", "Sport Two"), f.dao.channels().map { it.name })
        assertEquals(listOf("Night Run", "Harbour Lights", "The Long Road"), f.dao.movies().map { it.title })
        assertEquals("Quiet Valley", f.dao.listedSeries("xtream:series:701")?.title)
        val stored = f.dao.channels().first()
        // The stored stream URL is not kept as the plain URL.
        assertNotEquals("${f.url}/live/demo/demo-pass/101.ts", stored.streamUrlCiphertext)
        assertEquals(true to 3, stored.catchup to stored.catchupDays)
        assertEquals("Demo", f.dao.playlist().name)

        f.editArray("live_streams.json") { streams ->
            streams.filter { it.jsonObject["stream_id"].toString() != "202" }.map {
                if (it.jsonObject["stream_id"].toString() != "102") it
                else JsonObject(it.jsonObject + ("name" to JsonPrimitive("World Report HD")))
            }
        }
        // One channel renamed and one removed; the other two channels, three films and the series
        // are unchanged.
        assertEquals(ImportDelta(changed = 1, removed = 1, unchanged = 2 + 3 + 1), f.import())
        assertEquals(listOf("Demo News", "World Report HD", "Sport One"), f.dao.channels().map { it.name })
    }

    @Test
    fun `an import that would remove over 40 percent of a 50-row table is refused`(): Unit = XtreamFixture().use { f ->
        val one = f.readJson("live_streams.json").jsonArray[0].jsonObject
        // Sixty copies of the first entry, told apart only by ids 1000 to 1059.
        val sixty = List(60) { n -> JsonObject(one + ("stream_id" to JsonPrimitive(1000 + n))) }
        f.editArray("live_streams.json") { sixty }
        f.import()
        f.editArray("live_streams.json") { sixty.take(35) }
        val refused = assertFailsWith<RefusedUpdateException> { f.import() }
        // Keeping 35 of 60 would remove 25 rows, about 42 percent, which is over the limit.
        assertEquals(25, refused.removed)
        // The refused import leaves all 60 stored rows in place.
        assertEquals(60, f.dao.channelCount())
        f.editArray("live_streams.json") { sixty.take(36) }
        // Keeping 36 removes 24 of 60, exactly 40 percent, which is allowed, so only a share above
        // 40 percent is refused.
        assertEquals(ImportDelta(removed = 24, unchanged = 36 + 3 + 1), f.import())
    }
}
