/*
 * Holds a series with an optional cover image URL and an optional provider series id.
 */
package com.sytatec.iptvplayer.data

data class SeriesRecord(
    val id: String,
    val title: String,
    val group: String,
    val coverUrl: String?,
    val providerSeriesId: String?,
)
