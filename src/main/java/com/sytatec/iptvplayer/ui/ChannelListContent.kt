package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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
    // pixel value is what ProgramRow receives as density.
    val gridSmallWidthPx = with(density) { guideSlotWidth().roundToPx() }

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
            items(channels, key = { it.id }) {
                Row {
                    // Only the selected row gets the shared requester. Focus updates the
                    // selection, but losing focus never clears it.
                    ChannelRowShell(
                        channelListing = it,
                        isSelected = it.id == selectedChannelId,
                        onClick = onChannelSelected,
                        focusRequester = if (it.id == selectedChannelId) focusRequester else remember { FocusRequester() },
                        onFocus = { isFocused -> if (isFocused) selectedChannelState.value = it.id }
                    )
                    // A null id or a missing nowPlaying entry gives a null program.
                    ProgramRow(
                        program = readyState.programmes[it.id].orEmpty(),
                        scroll = scrollState,
                        selected = it.id == selectedChannelId,
                        nowUtc = now,
                        windowStartUtc = start,
                        windowEndUtc = end,
                        density = gridSmallWidthPx
                    )
                }
            }
        }

        // Now line drawn over the rows
        NowLine(start = start, end = end!!, now = now, scrollState = scrollState)
    }
}
