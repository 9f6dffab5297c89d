package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.MovieListing

/**
 * State describing an opened film.
 */
internal data class OpenFilm(
    val film: MovieListing,
    val from: String,
    val resumeAtMillis: Long?,
    val opener: FocusRequester?
)
