/*
 * Passes the held view to onReset when the effect is disposed.
 */
package androidx.compose.ui.viewinterop

import androidx.compose.runtime.DisposableEffectResult

internal class AndroidViewDisposable<T>(
    private val onReset: (T) -> Unit,
    private val view: T,
) : DisposableEffectResult {
    override fun dispose() = onReset(view)
}
