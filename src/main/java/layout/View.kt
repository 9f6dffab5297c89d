/*
 * Base view holding its Context, a parent link that ViewGroup maintains, and a visible flag that
 * starts false.
 */
package layout

import android.content.Context

open class View(val context: Context) {
    var parent: ViewGroup? = null
    var visible = false

    open fun setVisibility(visibility: Int) {
    }
}
