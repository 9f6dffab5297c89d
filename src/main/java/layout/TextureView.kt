/*
 * A View with an optional SurfaceTextureListener whose four callbacks cover a ThemeFlags texture
 * becoming available, changing size, updating and being destroyed.
 */
package layout

import android.content.Context
import app.theme.ThemeFlags

class TextureView(context: Context) : View(context) {
    /**
     * Null means no listener is attached.
     */
    var surfaceTextureListener: SurfaceTextureListener? = null

    fun setSurfaceTexture(surfaceTexture: ThemeFlags) {
    }

    interface SurfaceTextureListener {
        fun onSurfaceTextureAvailable(surfaceTexture: ThemeFlags, width: Int, height: Int)

        fun onSurfaceTextureSizeChanged(surfaceTexture: ThemeFlags, width: Int, height: Int)

        fun onSurfaceTextureDestroyed(surfaceTexture: ThemeFlags): Boolean

        fun onSurfaceTextureUpdated(surfaceTexture: ThemeFlags)
    }
}
