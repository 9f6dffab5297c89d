/*
 * Builds a view once per context, reapplies update on every recomposition, and hands the view to
 * onReset when it leaves composition or is rebuilt.
 */
package androidx.compose.ui.viewinterop

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import context.LocalContextHolder

@Composable
fun <T : Any> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {},
    onReset: (T) -> Unit = {},
) {
    val context = LocalContextHolder.getLocalContext().current
    // A new context discards this view and calls factory again.
    val view = remember(context) { factory(context) }
    DisposableEffect(view) {
        AndroidViewDisposable(onReset, view)
    }
    update(view)
    // Only views that handle Compose modifiers receive the modifier; other views ignore it.
    (view as? ComposableView)?.Content(modifier)
}
