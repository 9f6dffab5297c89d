package compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.ComposableView
import layout.ViewGroup

/**
 * A subclass of ViewGroup that hosts a Jetpack Compose UI.
 */
class ComposeViewGroup(context: Context) : ViewGroup(context), ComposableView {
    @Composable
    override fun Content(modifier: Modifier) {
        // Children are composed in insertion order; those not implementing ComposableView are skipped.
        for (index in 0 until getChildCount()) {
            val child = getView(index)
            if (child is ComposableView) {
                // Every child receives the same modifier given to this group.
                child.Content(modifier)
            }
        }
    }

    /**
     * Layout parameters specific to ComposeViewGroup.
     */
    class ComposeLayoutParams(width: Int, height: Int) :
        ViewGroup.LayoutParams(width, height) {
        companion object {
            /**
             * Same values as the base constants, so either set works.
             */
            const val MATCH_PARENT: Int = -1
            const val WRAP_CONTENT: Int = -2
        }
    }
}
