/*
 * Player surface view built from XML attributes, whose layer updates have no effect.
 */
package com.sytatec.iptvplayer.ui

import android.content.Context
import android.util.AttributeSet
import player.SurfaceLayer
import player.PlayerSurface

/**
 * Surface view whose layer drawing does nothing.
 */
class StyledLayoutView(
    context: Context,
    attrs: AttributeSet,
) : PlayerSurface(context, attrs) {

    /**
     * The empty override means the superclass's layer handling does not run for any layer or
     * alpha.
     */
    override fun onLayerUpdate(layer: SurfaceLayer?, alpha: Float) {
    }
}
