/*
 * Displays the bitmap for a page key, taking it from ArtworkCache at once when cached and
 * otherwise fetching it in a coroutine. State and fetch are both keyed on the key's value, so a
 * new value starts over; nothing is drawn until Success.
 */
package coil.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.ImageState.State
import app.page.PageKey

@Composable
fun AsyncImage(
    model: PageKey,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    onState: (State) -> Unit = {},
) {
    val cacheKey = model.value
    // Start from the cached bitmap when there is one, so a cache hit skips loading.
    val state = remember(cacheKey) {
        mutableStateOf<State>(
            when {
                cacheKey == null -> State.Empty
                else -> ArtworkCache.getBitmap(cacheKey)?.let(State::Success) ?: State.Loading
            },
        )
    }
    LaunchedEffect(cacheKey) {
        // A null key stays Empty and a cache hit is already Success, so only a Loading state
        // fetches.
        if (cacheKey == null || state.value is State.Success) return@LaunchedEffect
        state.value = runCatching { ArtworkCache.fetchArtwork(cacheKey) }.fold(
            onSuccess = State::Success,
            onFailure = State::Error,
        )
    }
    // Keyed on the state value, so onState runs once per distinct state, the initial one included.
    LaunchedEffect(state.value) { onState(state.value) }

    val current = state.value
    if (current is State.Success) {
        Image(
            painter = BitmapPainter(current.image),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
        )
    }
}
