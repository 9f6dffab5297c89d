/*
 * Draws one recently played channel as an action card titled with its name and targeting that
 * channel. Clicking first gives the shared focus state this card's requester, if a focus state
 * exists, and then passes the channel to onSelect. The card's remove-from-recents action is
 * inputs.onClearRecentChannels.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.ui.FocusRequesterState

internal class RecentItems(private val items: List<ChannelListing>, private val inputs: HomeInputs, private val focusState: FocusRequesterState?, private val onSelect: Function1<ChannelListing, Unit>, private val requester: FocusRequester) {

    @Composable
    fun LazyItemScope.RecentItem(index: Int) {
                val item = items.get(index = index)
                  ActionCard(
                      title = item.name,
                      testTag = "home-recent-" + item.id,
                      onClick = fun() {
                          // The requester is assigned before onSelect runs, so the focus state
                          // already holds it during selection; with a null focusState the click
                          // only selects.
                          if (focusState != null) {
                              focusState.assign(requester)
                          }
                          onSelect.invoke(item)
                      }
                      ,
                      target = ContentId.Channel(id = item.id),
                      onRemoveFromRecents = inputs.onClearRecentChannels,
                  )
    }
}
