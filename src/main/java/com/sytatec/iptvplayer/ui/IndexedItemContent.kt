/*
 * Adapts an index-only callback by fetching items[index] and passing both to content; an
 * out-of-range index throws.
 */
package com.sytatec.iptvplayer.ui

class IndexedItemContent<T>(
    private val content: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int) = content(index, items[index])
}
