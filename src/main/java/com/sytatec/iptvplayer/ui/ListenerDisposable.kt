/*
 * Removes the given listener from the player when the Compose effect is disposed, and does nothing
 * if the player is null.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

internal class ListenerDisposable(
    private val player: Player?,
    private val listener: PlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        player?.removeListener(listener)
    }
}
