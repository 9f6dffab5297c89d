/*
 * A function that ignores its argument and always returns null.
 */
package com.sytatec.iptvplayer.ui

object NullResultFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
