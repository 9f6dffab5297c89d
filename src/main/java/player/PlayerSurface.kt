/*
 * Hosts a Compose canvas inside a view: Content reads the current player from observable state and
 * draws it only when it also implements FrameDrawer, passing the current frameIndex. Because frame
 * and frameIndex are snapshot state, assigning either one from outside makes the canvas recompose
 * or redraw with the new values.
 */
package player

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.viewinterop.ComposableView
import androidx.media3.common.Player
import layout.ViewGroup

open class PlayerSurface(context: Context, attrs: AttributeSet? = null,
) : ViewGroup(context), ComposableView {

    var visible2: Boolean = true

    var frame by mutableStateOf<Player?>(value = null)

    var frameIndex: Int by mutableStateOf(value = 0)

    fun onProgress(value: Int) {}

    fun onPlaybackChanged(playing: Boolean) {}

    fun onBufferingChanged(buffering: Boolean) {}

    open fun onLayerUpdate(layer: SurfaceLayer?, alpha: Float) {}

    @Composable
    override fun Content(modifier: Modifier) {
        // Read during composition, so assigning a new player recomposes Content and the draw
        // lambda uses that value.
        val current = frame
        Canvas(modifier.fillMaxSize()) {
            drawFrame(current, this)
        }
    }

    // Only frames that know how to draw themselves are rendered.
    private fun drawFrame(frame: Player?, scope: DrawScope) {
        if (frame !is FrameDrawer) return
        // frameIndex is read here in the draw phase, so changing it redraws the canvas without
        // recomposing Content.
        frame.draw(scope = scope, index = frameIndex)
    }

    /**
     * A Player subclass implements this to render itself; index is the frameIndex read at draw
     * time.
     */
    fun interface FrameDrawer {

        fun draw(scope: DrawScope, index: Int)

    }

}
