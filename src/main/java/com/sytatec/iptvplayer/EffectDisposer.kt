package com.sytatec.iptvplayer

import androidx.compose.runtime.DisposableEffectResult
import com.sytatec.iptvplayer.ui.AttemptTracker

/*
 * Clears the tracked attempts when the effect leaves composition.
 */
class EffectDisposer : DisposableEffectResult {
    /**
     * clearAll is called on AttemptTracker itself, so every disposal resets the shared state.
     */
    override fun dispose() { AttemptTracker.clearAll() }
}
