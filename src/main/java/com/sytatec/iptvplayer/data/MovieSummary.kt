/*
 * Holds a movie's id, title, group, year and unsplit tags string.
 */
package com.sytatec.iptvplayer.data

data class MovieSummary(
    val id: String,
    val title: String,
    val groupName: String,
    val year: Int?,
    val tags: String
)
