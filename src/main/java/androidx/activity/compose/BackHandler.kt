package androidx.activity.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf

/** CompositionLocal carrying the back-dispatch stack. */
val localBackStack: ProvidableCompositionLocal<BackHandlerStack> =
    staticCompositionLocalOf(::BackHandlerStack)

@Composable
public fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    val backStack = localBackStack.current
    val currentOnBack by androidx.compose.runtime.rememberUpdatedState(onBack)
    // The entry reads the latest onBack through the updated state, so only `enabled` and the
    // stack restart the effect.
    DisposableEffect(backStack, enabled) {
        val entry = BackHandlerStack.BackCallback { currentOnBack() }
        // A disabled handler registers nothing, so BACK falls through to the entry beneath.
        if (enabled) {
            backStack.addEntry(entry)
        }
        // Disposal always removes the entry; when disabled it was never added, so removal does
        // nothing.
        BackHandlerRegistration(backStack, entry)
    }
}
