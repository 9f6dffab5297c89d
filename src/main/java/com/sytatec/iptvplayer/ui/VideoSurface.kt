package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.media3.common.Player
import context.LocalContextHolder
import player.PlayerSurface

/**
 * The picture of [player] in [scaleMode], drawn by a [PlayerSurface]. The player draws no
 * controls of its own ([useController] is kept for the callers): the overlays above draw them.
 */
@Composable
fun VideoSurface(player: Player?, modifier: Modifier, scaleMode: ScaleMode, useController: Boolean) {
    val context = LocalContextHolder.getLocalContext().current
    val surface = remember(context) { PlayerSurface(context) }
    // Handed over after composition; the surface redraws when either changes.
    SideEffect {
        surface.frame = player
        surface.frameIndex = scaleMode.code
    }
    surface.Content(modifier)
}
