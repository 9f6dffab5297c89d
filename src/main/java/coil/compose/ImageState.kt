/*
 * Lists the four states of an image load: no key, loading, a loaded bitmap, or a failure with its
 * cause.
 */
package coil.compose

import androidx.compose.ui.graphics.ImageBitmap

interface ImageState {
    sealed interface State {
        data object Empty : State

        data object Loading : State

        data class Success(
            val image: ImageBitmap,
        ) : State

        data class Error(
            val reason: Throwable?,
        ) : State
    }
}
