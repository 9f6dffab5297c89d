package com.sytatec.iptvplayer.ui.theme

import android.content.Context
import android.provider.Settings
import animation.AnimationSettings

/**
 * Mirrors the system "animation duration" scale into [Motion]: a scale of zero means no motion.
 */
fun motionForSystemScale(context: Context): Motion {
    val scale = runCatching {
        // Any failure reading the scale falls back to 1f, so motion stays on.
        AnimationSettings.AnimatorScaleReader.getFloatScale(context, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    }.getOrDefault(1f)
    // Only exactly zero disables motion; any other scale, such as 0.5, gets the standard durations
    // unscaled.
    return if (scale == 0f) Motion.instant else Motion.standard
}
