package com.sytatec.iptvplayer.ui

/**
 * Same behaviour as NullResultFunction: discards its argument, returns null.
 */
object AlwaysNullFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
