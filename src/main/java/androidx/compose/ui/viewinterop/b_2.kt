package androidx.compose.ui.viewinterop

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface b_2 {
    /**
     * Must be called from composition.
     */
    @Composable
    fun a(modifier: Modifier)
}
