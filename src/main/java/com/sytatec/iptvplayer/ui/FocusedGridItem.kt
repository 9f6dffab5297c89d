/*
 * Renders the movie cell at an index as a MovieCard. Focusing the card stores that movie in
 * selectedMovie, and playing it calls onPlayClick.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.MovieListing

// Solo la voce con lo stesso id del primo elemento di [focusedItems] riceve il FocusRequester.
class FocusedGridItem(
    private val movies: List<MovieListing>,
    private val posterHeightsById: Map<String, Float>,
    private val cardFocusRequester: FocusRequester?,
    private val selectedMovie: MutableState<MovieListing?>,
    private val onPlayClick: (MovieListing) -> Unit,
    private val focusedItems: List<MovieListing>,
) {

    @Composable
    fun composeItem(scope: LazyGridItemScope, index: Int) {
        val movie = movies[index]
        // Progress is null for ids missing from posterHeightsById. The FocusRequester goes only to
        // the card whose id equals the first focusedItems id, so no card gets it when that list is
        // empty.
        MovieCard(
            movie = movie,
            progress = posterHeightsById[movie.id],
            requester = cardFocusRequester.takeIf { movie.id == focusedItems.firstOrNull()?.id },
            onFocus = { selectedMovie.value = movie },
            onPlay = { onPlayClick(movie) },
        )
    }
}
