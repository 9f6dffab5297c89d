/*
 * Rebuilds StreamFacts from the whole player and stores the result in the shared Compose state
 * whenever the player reports new tracks or a new video size.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

internal class PlayerListener(
    private val player: Player?,
    private val facts: MutableState<StreamFacts>,
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) { facts.value = StreamFacts.fromPlayer(player) }
    override fun onVideoSizeChanged(videoSize: VideoSize) { facts.value = StreamFacts.fromPlayer(player) }
}
