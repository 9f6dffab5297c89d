/*
 * Turns a JSON object with optional "info" and "movie_data" objects into a FilmDetails, trying
 * fallback keys where the first key gives nothing. Values go through readContent, which treats
 * blank text and "0" as missing, and then through range checks. Year, runtime and rating each have
 * their own parser that returns null when no candidate passes, so any field can be null.
 */
package com.sytatec.iptvplayer.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

data class FilmDetails(
    val title: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val runtimeMinutes: Int? = null,
    val rating: Double? = null,
    val cast: String? = null,
    val director: String? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null
) {
    companion object {
        const val NAME_MAX_LENGTH = 300

        const val PLOT_MAX_LENGTH = 2_000

        const val GENRE_MAX_LENGTH = 100

        const val CAST_MAX_LENGTH = 300

        const val DIRECTOR_MAX_LENGTH = 150

        private val YEAR_RANGE = 1888..2100

        /**
         * Only four digits at the start count, so "2014-05-01" gives 2014 but "May 2014" gives
         * nothing.
         */
        private val YEAR_PATTERN = Regex("^\\s*(\\d{4})")

        private val DURATION_PATTERN = Regex("^\\s*(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\\s*$")

        private val RUNTIME_PATTERN = Regex("^\\s*(\\d{1,4})")

        /**
         * One day, 1440 minutes, is the largest runtime accepted.
         */
        private const val MAX_RUNTIME_MINUTES = 24 * 60


        fun parse(root: JsonObject): FilmDetails {
            // A missing or non-object section becomes an empty object, so every lookup below
            // yields null instead of failing.
            val info = root["info"] as? JsonObject ?: JsonObject(emptyMap())
            val movieData = root["movie_data"] as? JsonObject ?: JsonObject(emptyMap())
            // Each fallback key is read only when the first key yields null, and movieData is used
            // only for the title.
            return FilmDetails(
                title = info.getTruncatedString("name", NAME_MAX_LENGTH)
                    ?: movieData.getTruncatedString("name", NAME_MAX_LENGTH),
                plot = info.getTruncatedString("plot", PLOT_MAX_LENGTH)
                    ?: info.getTruncatedString("description", PLOT_MAX_LENGTH),
                genre = info.getTruncatedString("genre", GENRE_MAX_LENGTH),
                year = parseYear(info),
                runtimeMinutes = parseRuntime(info),
                rating = parseRating(info),
                cast = info.getTruncatedString("cast", CAST_MAX_LENGTH)
                    ?: info.getTruncatedString("actors", CAST_MAX_LENGTH),
                director = info.getTruncatedString("director", DIRECTOR_MAX_LENGTH),
                posterUrl = info.firstValidUrl("cover_big")
                    ?: info.firstValidUrl("movie_image"),
                backdropUrl = info.firstValidUrl("backdrop_path")
            )
        }

        // Empty values and "0" count as missing.
        private fun JsonObject.readContent(key: String): String? {
            val raw = (this[key] as? JsonPrimitive)?.contentOrNull?.trim()
            return raw?.takeIf { it.isNotEmpty() && it != "0" }
        }


        private fun parseYear(info: JsonObject): Int? {
            // Keys are tried in this order, and one without a leading in-range year moves on to
            // the next key.
            for (key in listOf("releasedate", "release_date", "year")) {
                val raw = info.readContent(key) ?: continue
                val year = YEAR_PATTERN.find(raw)?.groupValues?.get(1)?.toIntOrNull()
                if (year != null && year in YEAR_RANGE) return year
            }
            return null
        }

        private fun parseRuntime(info: JsonObject): Int? {
            // All three sources are read, then the first in range wins: duration_secs "5400" gives
            // 90; duration "01:35:20" gives 95, with seconds dropped; runtime "110 min" gives 110.
            val candidates = listOfNotNull(
                info.readContent("duration_secs")?.toLongOrNull()?.takeIf { it > 0 }
                    ?.let { (it / 60).toInt() },
                info.readContent("duration")?.let(DURATION_PATTERN::find)
                    ?.let { it.groupValues[1].toInt() * 60 + it.groupValues[2].toInt() },
                info.readContent("runtime")?.let(RUNTIME_PATTERN::find)
                    ?.groupValues?.get(1)?.toIntOrNull()
            )
            // A result of 0, such as duration_secs "45", or one over a day is skipped so that a
            // later source can win.
            return candidates.firstOrNull { it in 1..MAX_RUNTIME_MINUTES }
        }

        private fun parseRating(info: JsonObject): Double? {
            // A numeric "rating" returns here even when out of range, so "12" or "0.0" gives null
            // without reading rating_5based; "4.5" there would give 9.0.
            info.readContent("rating")?.toDoubleOrNull()?.let { rating ->
                return rating.takeIf { it in 0.0..10.0 && it > 0.0 }
            }

            // A five-point rating is scaled to the ten-point range.
            return info.readContent("rating_5based")?.toDoubleOrNull()
                ?.takeIf { it in 0.0..5.0 && it > 0.0 }
                ?.let { it * 2.0 }
        }
    }
}
