package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.MovieListing

/**
 * State describing an opened film.
 */
internal data class OpenFilm(
    val movie: MovieListing,
    val categoryTitle: String,
    val resumePosition: Long? = null,
    val opener: FocusRequester? = null
)
