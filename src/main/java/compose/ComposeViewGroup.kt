package compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.b_2
import layout.ViewGroup

/**
 * A subclass of ViewGroup that hosts a Jetpack Compose UI.
 */
class ComposeViewGroup(context: Context) : ViewGroup(context), b_2 {
    @Composable
    override fun a(modifier: Modifier) {
        // Children are composed in insertion order; those not implementing b_2 are skipped.
        for (index in 0 until getChildCount()) {
            val child = getView(index)
            if (child is b_2) {
                // Every child receives the same modifier given to this group.
                child.a(modifier)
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
