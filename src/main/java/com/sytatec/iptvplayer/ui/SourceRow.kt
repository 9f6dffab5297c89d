package com.sytatec.iptvplayer.ui

/**
 * Data class, so two rows are equal when id, name and cleartext all match.
 */
data class SourceRow(
    val id: String,
    val name: String,
    val cleartext: Boolean,
)

/** The settings and the view model name a row SourceItem. */
typealias SourceItem = SourceRow
