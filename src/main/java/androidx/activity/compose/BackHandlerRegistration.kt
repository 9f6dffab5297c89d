/*
 * Removes the callback from the back stack when the effect is disposed, even if it was never
 * added.
 */
package androidx.activity.compose

import androidx.compose.runtime.DisposableEffectResult

internal class BackHandlerRegistration(
    private val backStack: BackHandlerStack,
    private val callback: BackHandlerStack.BackCallback,
) : DisposableEffectResult {
    override fun dispose() = backStack.removeEntry(callback)
}
