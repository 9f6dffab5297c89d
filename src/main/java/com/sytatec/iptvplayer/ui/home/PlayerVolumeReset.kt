package com.sytatec.iptvplayer.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.e_2

class PlayerVolumeReset(private val player: e_2?) : DisposableEffectResult {
    override fun dispose() {
        // With no player held, dispose does nothing; otherwise it passes 1f to the player.
        player?.volume = 1f
    }
}
