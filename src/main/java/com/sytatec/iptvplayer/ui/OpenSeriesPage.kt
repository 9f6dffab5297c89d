package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.SeriesListing

/**
 * State describing an opened series page.
 */
internal data class OpenSeriesPage(
    val series: SeriesListing,
    val categoryTitle: String,
    val opener: FocusRequester? = null
)
