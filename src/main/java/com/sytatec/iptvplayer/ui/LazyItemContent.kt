/*
 * Builds the row for one channel in a lazy list. It looks up the programme airing on that channel
 * at `now` in the guide, takes the channel number from counts, and works out selection and focus
 * from the ids. It then hands all of these to ChannelRow, with click handlers bound to that
 * channel.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.ChannelListing
import java.time.Instant

class LazyItemContent(
    private val channels: List<ChannelListing>,
    private val guide: ViewState.Ready,
    private val now: Instant,
    private val counts: Map<String, Int>,
    private val selectedId: String?,
    private val focusRequester: FocusRequester,
    private val onClick: (ChannelListing) -> Unit,
    private val onAltClick: (ChannelListing) -> Unit,
    private val focusedId: String?
) {

    @Composable
    fun content(scope: LazyItemScope, index: Int) {
        val channel = channels[index]
        val programme = guide.findCurrentProgramme(channel.id, now)
        // Channels missing from counts get number 0.
        val count = counts[channel.id] ?: 0
        val selected = channel.id == selectedId
        val progress = progressFraction(programme, now)
        // Only the row whose id equals focusedId gets the focus requester, and when focusedId is
        // null no row does.
        val requester = if (channel.id == focusedId) focusRequester else null
        // The remember keys keep each bound action until its callback or channel changes.
        ChannelRow(
            channel = channel,
            channelNumber = count,
            programme = programme,
            selected = selected,
            progress = progress,
            itemRequester = requester,
            onClick = remember(onClick, channel) { ItemClickAction(onClick, channel) },
            onToggleFavorite = remember(onAltClick, channel) { ItemAltClickAction(onAltClick, channel) }
        )
    }
}
