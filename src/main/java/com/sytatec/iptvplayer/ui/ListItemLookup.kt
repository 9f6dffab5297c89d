/*
 * Maps a list position to that item passed through a transform.
 */
package com.sytatec.iptvplayer.ui

class ListItemLookup(private val transform: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
