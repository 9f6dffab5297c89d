/*
 * Looks up items[index] and returns mapper's result for that element.
 */
package com.sytatec.iptvplayer.ui

internal class IndexedListMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
