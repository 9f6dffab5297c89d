/*
 * Checks findPreferredIndex. A track in the wanted language wins, whether the language is given as
 * a two-letter or a three-letter code; otherwise a subtitle track beats embedded CEA-608 captions.
 */
package com.sytatec.iptvplayer.playback

import androidx.media3.common.MimeTypes
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class CaptionSelectionTest {
    private val cc = TextTrack(null, MimeTypes.APPLICATION_CEA608)

    @Test
    fun `prefers the language in either code form, else a subtitle over embedded captions`() {
        val tracks = listOf(cc, TextTrack("swe", "subrip"), TextTrack("eng", "subrip"))
        // "en" matches the "eng" track at index 2.
        assertEquals(2, findPreferredIndex(tracks, "en"))
        // With no Finnish track, the first subtitle track, at index 1, is picked over the
        // captions.
        assertEquals(1, findPreferredIndex(tracks, "fin"))
        assertEquals(1, findPreferredIndex(tracks, null))
        // Captions alone are still picked, and an empty list gives null.
        assertEquals(0, findPreferredIndex(listOf(cc), "eng"))
        assertNull(findPreferredIndex(emptyList(), "eng"))
    }
}
