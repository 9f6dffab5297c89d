/*
 * Draws one lazy-list highlight as an action card. Its title is the programme's formatted start
 * time, a space and the programme title, and its subtitle is the channel name. Clicking the card
 * passes the channel to onSelect.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.ui.formatTime

internal class HighlightItems(private val items: List<Highlight>, private val onSelect: Function1<ChannelListing, Unit>) {

    @Composable
    fun LazyItemScope.HighlightItem(index: Int) {
                // The index must lie within items or get throws, so the calling list must take its
                // item count from this same items list.
                val highlight = items.get(index = index)
                  ActionCard(
                      title = highlight.programme.startsAt.formatTime() + " " + highlight.programme.title,
                      testTag = "home-highlight-" + highlight.channel.id,
                      onClick = fun() { onSelect.invoke(highlight.channel) }
                      ,
                      subtitle = highlight.channel.name,
                      target = ContentId.Channel(id = highlight.channel.id),
                  )
    }
}
