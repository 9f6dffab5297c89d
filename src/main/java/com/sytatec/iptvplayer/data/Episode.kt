/*
 * Holds one series episode's season, number and stream URL; legacyId and stillUrl default to null.
 */
package com.sytatec.iptvplayer.data

data class Episode(
    val id: String,
    val seriesId: String,
    val seriesTitle: String,
    val season: Int,
    val number: Int,
    val title: String?,
    val group: String,
    val streamUrl: String,
    val logoUrl: String?,
    val legacyId: String? = null,
    val stillUrl: String? = null
)
