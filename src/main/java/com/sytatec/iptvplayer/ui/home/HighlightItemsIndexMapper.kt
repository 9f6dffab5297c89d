package com.sytatec.iptvplayer.ui.home

// Applies the transform to the item at a lazy-list index.
private class HighlightItemsIndexMapper(private val transform: Function1<ChannelHighlight, Any?>, private val items: List<ChannelHighlight>) {

    fun itemAt(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException; nothing checks bounds here.
        return transform.invoke(items.get(index))
    }
}
