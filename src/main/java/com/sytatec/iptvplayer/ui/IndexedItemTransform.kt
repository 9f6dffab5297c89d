package com.sytatec.iptvplayer.ui

/**
 * Maps a list index to the transformed item; an index outside the list throws.
 */
class IndexedItemTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    fun mapIndex(i: Int): Any? =
        transform(items[i])

    override fun invoke(index: Int): Any? =
        mapIndex(index)
}
