/*
 * Keeps an ordered list of child views and keeps each child's parent link in step with it.
 */
package layout

import android.content.Context

open class ViewGroup(context: Context) : View(context) {
    private val children: MutableList<View>

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until getChildCount().
     */
    fun getView(index: Int): View {
        return children[index]
    }

    fun getChildCount(): Int {
        return children.size
    }

    /**
     * If the view is already in this group, it is removed and then appended again, so it ends up
     * last with no duplicate entry.
     */
    fun addChild(view: View, layoutParams: LayoutParams) {
        // Detach the view from its previous parent before adopting it
        val parent = view.parent
        if (parent != null) {
            parent.removeChild(view)
        }
        view.parent = this
        children.add(view)
    }

    fun removeChild(view: View) {
        // remove returns false for a view that is not a child, so that view's parent link is left
        // alone.
        if (children.remove(view)) {
            view.parent = null
        }
    }

    open class LayoutParams(val width: Int, val height: Int) {
        companion object {
            const val MATCH_PARENT: Int = -1
            const val WRAP_CONTENT: Int = -2
        }
    }

    init {
        children = ArrayList()
    }
}
