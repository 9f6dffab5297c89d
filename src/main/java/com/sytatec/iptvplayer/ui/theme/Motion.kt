package com.sytatec.iptvplayer.ui.theme

import androidx.compose.runtime.Immutable

/**
 * Animation timing, zeroed when the system has disabled animations.
 */
@Immutable
data class Motion(
    val standardMillis: Int,
    val quickMillis: Int,
) {
    companion object {
        /**
         * Zero durations make the tweens finish at once.
         */
        val instant: Motion = Motion(standardMillis = 0, quickMillis = 0)
        val standard: Motion = Motion(standardMillis = 180, quickMillis = 90)
    }
}
