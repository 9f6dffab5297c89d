package animation

import android.content.Context

object AnimationSettings {
    /** Reads a system animation scale; on the desktop the settings lie in the context's "settings" preferences. */
    object AnimatorScaleReader {
        fun getFloatScale(settings: Context, name: String, default: Float): Float =
            settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getFloat(name, default)
    }
}
