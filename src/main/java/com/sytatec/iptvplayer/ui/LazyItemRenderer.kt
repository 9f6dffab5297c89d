/*
 * Renders one guide row per channel index inside a lazy list. It pulls that channel's programmes
 * from the ready guide state and wires clicks, focus, selection and horizontal scrolling back to
 * callbacks and state supplied by the caller.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.ChannelListing
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LazyItemRenderer(private val channels: List<ChannelListing>, private val guide: ViewState.Ready, private val selectedChannelId: String, private val now: Instant?, private val focusRequester: FocusRequester?, private val windowStart: Instant, private val windowEnd: Instant, private val scrollState: ScrollState, private val onItemClick: (ChannelListing) -> Unit, private val coroutineScope: CoroutineScope, private val scrollStep: Int, private val focusItems: List<ChannelListing>, private val selectedChannelState: MutableState<String?>) {
    @Composable
    fun renderItem(itemScope: LazyItemScope, index: Int) {
        // The index is read directly, so it must lie within channels.
        val channel = channels[index]
        // Channels missing from the programme map get an empty programme list instead of failing.
        val programmes = guide.programmes[channel.id].orEmpty()
        // now must be non-null here or the !! throws. Each scroll moves by scrollStep and is
        // clamped to 0..maxValue: for example, value 100 scrolled backward with step 200 targets
        // -100, which is coerced to 0.
        showChannelRow(
            channel = channel,
            programmes = programmes,
            isSelected = channel.id == selectedChannelId,
            windowStart = windowStart,
            now = now!!,
            windowEnd = windowEnd,
            scrollState = scrollState,
            // only the first channel of the list receives the focus requester
            focusRequester = if (channel.id == focusItems.firstOrNull()?.id) focusRequester else null,
            onChannelClick = { onItemClick(channel) },
            onScroll = { forward -> coroutineScope.launch { scrollState.animateScrollTo((scrollState.value + (if (forward) scrollStep else -scrollStep)).coerceIn(0, scrollState.maxValue)) } },
            onSelect = { assignSelectedChannelId(selectedChannelState, channel.id) },
        )
    }
}
