package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.data.ChannelListing

// Applies the transform to the item at a lazy-list index.
private class RecentItemsIndexMapper(private val transform: Function1<ChannelListing, Any?>, private val items: List<ChannelListing>) {

    fun itemAt(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException; nothing checks bounds here.
        return transform.invoke(items.get(index))
    }
}
