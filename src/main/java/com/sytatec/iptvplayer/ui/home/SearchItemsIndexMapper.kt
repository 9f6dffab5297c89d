package com.sytatec.iptvplayer.ui.home

// Applies the transform to the item at a lazy-list index.
private class SearchItemsIndexMapper(private val transform: Function1<Highlight, Any?>, private val items: List<Highlight>) {

    fun itemAt(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException; nothing checks bounds here.
        return transform.invoke(items.get(index))
    }
}
