package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.ui.SourceRow

// Applies the transform to the item at a lazy-list index.
private class GuideItemsIndexMapper(private val transform: Function1<SourceRow, Any?>, private val items: List<SourceRow>) {

    fun itemAt(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException; nothing checks bounds here.
        return transform.invoke(items.get(index))
    }
}
