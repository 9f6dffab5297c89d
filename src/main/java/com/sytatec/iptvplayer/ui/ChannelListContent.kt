package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.Spacing
import java.time.Instant
import kotlinx.coroutines.CoroutineScope

/**
 * Needs a non-null end, or it throws NullPointerException. The header, rows and now line share
 * scrollState, so they scroll sideways together.
 */
@Composable
internal fun ColumnScope.ChannelListContent(
    end: Instant?,
    focusRequester: FocusRequester,
    listState: LazyListState,
    scope: CoroutineScope,
    scrollState: ScrollState,
    selectedChannelId: String?,
    onChannelSelected: (ChannelListing) -> Unit,
    channels: List<ChannelListing>,
    readyState: ViewState.Ready,
    selectedChannelState: MutableState<String?>,
    start: Instant,
    now: Instant
) {
    val density = LocalDensity.current
    // Converts the chosen guide size's half-hour width to whole pixels once per composition. This
    // pixel value is the step by which Left and Right scroll the rows through time.
    val gridSmallWidthPx = with(density) { guideSlotWidth().roundToPx() }
    // Only the selected row gets the shared requester. Focus updates the selection, but losing
    // focus never clears it.
    val rows = LazyItemRenderer(
        channels, readyState, selectedChannelId.orEmpty(), now, focusRequester, start, end!!, scrollState,
        onChannelSelected, scope, gridSmallWidthPx, channels.filter { it.id == selectedChannelId }, selectedChannelState,
    )

    // Scrolling time header above the grid
    TimeHeader(start, end!!, now, scrollState)

    // weight(1f) gives the list whatever column height the header leaves.
    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(top = Spacing.xs),
            verticalArrangement = Arrangement.spacedBy(Spacing.xxs)
        ) {
            // Keys are the channel ids, which must be unique; the visible ones ask for their guide.
            items(channels.size, key = { channels[it].id }) { rows.renderItem(this, it) }
        }

        // Now line drawn over the rows
        NowLine(start = start, end = end!!, now = now, scrollState = scrollState)
    }
}
