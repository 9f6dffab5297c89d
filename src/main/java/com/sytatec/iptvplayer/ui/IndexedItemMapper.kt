/*
 * Applies mapper to items[index], and an index outside items throws.
 */
package com.sytatec.iptvplayer.ui

internal class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
