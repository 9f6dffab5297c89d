/*
 * A function object that ignores its argument and always returns null.
 */
package com.sytatec.iptvplayer.ui

object NullLookup : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
