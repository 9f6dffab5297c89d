/*
 * Provides a disposable effect result whose disposal does nothing, for effects with no cleanup.
 */
package com.sytatec.iptvplayer

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
