/*
 * Fetches the short guides for four channels and checks that every channel gets programmes and
 * that the one on air has the stub's text. It also checks that the programmes are stored without
 * duplicate ids and that loadUiState returns the same guides.
 */
package com.sytatec.iptvplayer.data

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class XtreamGuideTest {
    private val ids = listOf("xtream:live:101", "xtream:live:102", "xtream:live:201", "xtream:live:202")

    @Test
    fun `the short guide of each channel is fetched, stored and read back`(): Unit = XtreamFixture().use { f ->
        runBlocking {
            f.import()
            val guides = f.repository.loadChannelGroups(ids)
            // Sport Two has no guide id: its guide is kept under its own id.
            assertEquals(ids.toSet(), guides.filterValues { it.isNotEmpty() }.keys)
            // single fails unless exactly one programme spans the fixture's current time.
            val now = guides.getValue("xtream:live:101").single { it.startsAt <= f.now && f.now < it.endsAt }
            assertTrue(now.title in setOf("Morning News", "Midday Report", "Evening News", "Night Desk"))
            assertEquals("${now.title}, day 2.", now.description)
            val stored = f.dao.programmes("demo.news")
            assertTrue(stored.size > 4)
            // No id appears twice among the stored programmes.
            assertEquals(stored.size, stored.map { it.id }.toSet().size)
            assertTrue(f.dao.programmes("xtream:live:202").isNotEmpty())
            // The UI state built at the same instant carries the same guides that
            // loadChannelGroups returned.
            assertEquals(guides, f.repository.loadUiState(now = f.now).programmes)
        }
    }
}
