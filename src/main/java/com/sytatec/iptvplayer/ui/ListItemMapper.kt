/*
 * Applies a transform to the list item found at a given index.
 */
package com.sytatec.iptvplayer.ui

class ListItemMapper(private val transform: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
