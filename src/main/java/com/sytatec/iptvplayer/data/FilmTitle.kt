/*
 * Splits a display name such as "Film [HD] [2019]" into the title "Film", the year 2019 and the
 * tags ["HD"]. Tags are peeled off the end one at a time.
 */
package com.sytatec.iptvplayer.data

import kotlin.text.Regex

data class FilmTitle(
    val title: String,
    val year: Int?,
    val tags: List<String>
) {
    companion object {
        private const val MAX_TAG_SEARCH = 8

        private const val MAX_DISPLAY_NAME_LENGTH = 512

        private val TAG_PATTERN = Regex("""\s*\[([^\[\]]{1,40})\]\s*$""")

        private val YEAR_RANGE = 1880..2200

        fun parse(displayName: String): FilmTitle {
            var rest = displayName.trim()
            // Names that are too long skip tag parsing and come back whole.
            if (rest.length > MAX_DISPLAY_NAME_LENGTH) return FilmTitle(rest, null, emptyList())
            val raw = ArrayList<String>()
            var year: Int? = null

            // Strips trailing "[...]" tags; a tag holding a plausible year becomes the year.
            while (raw.size < MAX_TAG_SEARCH) {
                val match = TAG_PATTERN.find(rest) ?: break
                val value = match.groupValues[1].trim()
                val asYear = value.toIntOrNull()
                if (asYear != null && asYear in YEAR_RANGE) {
                    year = asYear
                } else {
                    raw.add(value)
                }
                // Removing the match exposes the tag before it. Only non-year tags count toward
                // MAX_TAG_SEARCH, and the leftmost year tag wins.
                rest = rest.removeRange(match.range).trim()
            }

            // If only tags were present, the trimmed input is kept as the title. Tags were
            // gathered right to left, so they are reversed.
            return FilmTitle(
                title = rest.ifBlank { displayName.trim() },
                year = year,
                tags = raw.reversed()
            )
        }
    }
}
