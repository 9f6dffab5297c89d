package androidx.compose.ui.viewinterop

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface ComposableView {
    /**
     * Must be called from composition.
     */
    @Composable
    fun Content(modifier: Modifier)
}
