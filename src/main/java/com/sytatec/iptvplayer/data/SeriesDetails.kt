package com.sytatec.iptvplayer.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

data class SeriesDetails(
    val title: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val rating: Double? = null,
    val coverUrl: String? = null,
    val backdropUrl: String? = null
) {
    companion object {
        const val MAX_TITLE_LENGTH = 300
        const val MAX_PLOT_LENGTH = 2000
        const val MAX_GENRE_LENGTH = 100
        
        /**
         * Builds series metadata from a loosely shaped JSON object, trying alternate keys for
         * plot, year and cover, and leaving any field it cannot read as null.
         */
        fun fromJson(element: JsonElement?): SeriesDetails {
            // Null or non-object input, such as an array or primitive, returns an all-null
            // SeriesDetails instead of failing.
            val obj = element as? JsonObject ?: return SeriesDetails()
            
            val title = obj.getTruncatedString("name", MAX_TITLE_LENGTH)
            // The description key is read only when the plot lookup returns null.
            val plot = obj.getTruncatedString("plot", MAX_PLOT_LENGTH)
                ?: obj.getTruncatedString("description", MAX_PLOT_LENGTH)
            val genre = obj.getTruncatedString("genre", MAX_GENRE_LENGTH)
            
            // Several spellings of the release date key are passed, with year as the final
            // candidate.
            val year = obj.parseYear(
                "releaseDate",
                "releasedate",
                "release_date",
                "year"
            )
            
            val rating = obj.parseRating()
            
            // cover takes priority over cover_big, while the backdrop has a single key.
            val coverUrl = obj.firstValidUrl("cover")
                ?: obj.firstValidUrl("cover_big")
            val backdropUrl = obj.firstValidUrl("backdrop_path")
            
            return SeriesDetails(
                title = title,
                plot = plot,
                genre = genre,
                year = year,
                rating = rating,
                coverUrl = coverUrl,
                backdropUrl = backdropUrl
            )
        }
    }
}
