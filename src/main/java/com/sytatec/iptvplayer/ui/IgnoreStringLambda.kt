/*
 * Function object that accepts any string and always returns null.
 */
package com.sytatec.iptvplayer.ui

private object IgnoreStringLambda : (String) -> Nothing? {
    fun ignore(s: String): Nothing? = null

    override fun invoke(p1: String): Nothing? = ignore(p1)
}
