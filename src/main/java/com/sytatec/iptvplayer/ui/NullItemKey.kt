/*
 * Key function that always returns null, but still indexes the list, so an out-of-range index
 * throws.
 */
package com.sytatec.iptvplayer.ui

class NullItemKey<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        return null
    }
}
