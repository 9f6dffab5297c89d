/*
 * Effect disposal sets the toggle's isPending to false; with a null toggle, dispose does nothing.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.DisposableEffectResult

class CancelHandle(private val toggle: ToggleState?) : DisposableEffectResult {
    override fun dispose() { toggle?.isPending = false }
}
