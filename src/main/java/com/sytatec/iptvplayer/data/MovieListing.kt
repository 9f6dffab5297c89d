package com.sytatec.iptvplayer.data

/**
 * Movie record with its group, year and tags.
 */
data class MovieListing(
    val id: String,
    val title: String,
    val group: String,
    val year: Int?,
    val tags: List<String>
)
