/*
 * Loads a film's resume position, then opens the film by setting the shared open-film state. It
 * does so only if focus has not moved and no film is already open.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.MovieListing
import kotlinx.coroutines.CoroutineScope

internal class PendingItemLoader(
    private val loadResume: suspend (String) -> Long,
    private val movie: MovieListing,
    private val requester: FocusRequester?,
    private val focusState: FocusRequesterState,
    private val from: String,
    private val sectionState: MutableState<OpenFilm?>,
) {
    suspend fun runWith(scope: CoroutineScope) { val resumeSeconds = loadResume(movie.id)
                // A null requester skips the focus check; otherwise the shared state must still
                // hold this requester, consumed.
                val stillFocused = requester == null || focusState.requester === requester && focusState.consumed
                // A film that is already open is never replaced.
                if (stillFocused && sectionState.value == null) {
                    sectionState.value = OpenFilm(
                        movie = movie,
                        categoryTitle = from,
                        resumePosition = resumeSeconds,
                        opener = requester
                    )
                } }
}
