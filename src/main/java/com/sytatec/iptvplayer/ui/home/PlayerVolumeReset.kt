/*
 * When disposed, resets the player's volume to full; a null player is skipped.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class PlayerVolumeReset(private val player: Player?) : DisposableEffectResult {
    override fun dispose() {
        player?.volume = 1f
    }
}
