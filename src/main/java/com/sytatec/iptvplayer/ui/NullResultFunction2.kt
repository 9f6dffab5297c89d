package com.sytatec.iptvplayer.ui

/**
 * Same behaviour as NullResultFunction: discards its argument, returns null.
 */
object NullResultFunction2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
