/*
 * A factory that captures the Context once and gives it to the PlayerSurface returned for every
 * onCreateView call.
 */
package layout

import android.content.Context
import player.PlayerSurface

class ViewFactory(context: Context) {
    /**
     * Assigned in the init block, which runs during construction, before any method can read it.
     */
    private val context: Context

    // Every request yields a player surface, whatever the arguments.
    fun onCreateView(
        layoutId: Int,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        return PlayerSurface(this.context)
    }

    companion object {
        /**
         * Same result as calling the constructor directly.
         */
        fun create(context: Context): ViewFactory {
            return ViewFactory(context)
        }
    }

    init {
        this.context = context
    }
}
