/*
 * Describes one movie entry whose logo and year may be absent and whose tags default to empty.
 */
package com.sytatec.iptvplayer.data

data class Movie(
    val id: String,
    val title: String,
    val group: String,
    val streamUrl: String,
    val logoUrl: String?,
    val year: Int?,
    val tags: List<String> = emptyList(),
    val legacyId: String? = null,
)
