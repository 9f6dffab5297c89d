package com.sytatec.iptvplayer.ui

import android.content.Context
import androidx.media3.common.Player
import layout.TextureSurface
import layout.TextureView
import app.theme.ThemeFlags

/**
 * A wrapper class for a video view and the player rendering into it.
 *
 * This class creates a [TextureView] and attaches a surface texture listener to it,
 * which keeps the view's surface texture and its render surface in sync.
 *
 * It also provides methods for getting and setting the player.
 */

class VideoPlayerHolder(context: Context) {
    val view: TextureView = TextureView(context)
    private var surface: ThemeFlags? = null
    private var renderer: TextureSurface? = null
    private var lastPlayer: Player? = null
    private var player: Player? = null

    init {
        // Restores a kept texture when one exists, falls back to the new one if that fails, and
        // otherwise keeps the current one.
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                texture: ThemeFlags,
                width: Int,
                height: Int
            ) {
                // Put back the previously kept texture if there is one; otherwise adopt the new one.
                val previous = surfaceToRestore(surface, texture)
                if (previous != null) {
                    runCatching {
                        view.setSurfaceTexture(previous)
                    }.onFailure {
                        setSurface(texture)
                    }
                } else if (surface == null) {
                    setSurface(texture)
                }
                attachRenderer()
            }

            override fun onSurfaceTextureSizeChanged(
                texture: ThemeFlags,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(texture: ThemeFlags): Boolean = false

            override fun onSurfaceTextureUpdated(texture: ThemeFlags) {
            }
        }
    }

    private fun setSurface(texture: ThemeFlags) {
        surface = texture
        renderer?.release()
        // Clearing lastPlayer makes the next attachRenderer pass the new renderer to the player
        // again.
        renderer = TextureSurface(texture)
        lastPlayer = null
    }

    private fun attachRenderer() {
        val currentPlayer = player
        val currentRenderer = renderer
        // Skips when the player or renderer is missing, or when this player already got the
        // current renderer.
        if (currentPlayer == null || currentRenderer == null || lastPlayer === currentPlayer) return
        currentPlayer.setVideoOutput(currentRenderer)
        lastPlayer = currentPlayer
    }

    /** The texture kept from before, unless it is the one now offered. */
    private fun surfaceToRestore(kept: ThemeFlags?, offered: ThemeFlags): ThemeFlags? = kept?.takeIf { it !== offered }

    fun getPlayer(): Player? = player

    fun setPlayer(newPlayer: Player?) {
        player = newPlayer
        attachRenderer()
    }
}
