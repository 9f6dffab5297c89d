package com.sytatec.iptvplayer.ui

/**
 * Ignores its argument and always returns null, whatever is passed in.
 */
internal object NullResultFunction : (Any?) -> Nothing? {
    override fun invoke(selector: Any?): Nothing? = null
}
