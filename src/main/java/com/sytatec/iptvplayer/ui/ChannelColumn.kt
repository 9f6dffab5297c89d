/*
 * Shows one group's live channels beside a preview of the channel now playing. ChannelColumn
 * numbers each channel by its position in the full list and builds the row content once through
 * LazyItemContent. The lazy list then asks that content for each index. ChannelRow draws one row
 * and turns remote keys into tuning or favourite toggles. A per-row LongPressGate tells a held OK
 * from a short press. The scroll state belongs to the group key, and the preview appears only
 * while playback is not IDLE.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.time.Instant

/**
 * The live channel list beside the groups: one row per channel with what is on now, and the
 * channel playing in a small picture beside it. OK tunes, Menu or a right click toggles the
 * favourite; the visible rows ask the view model for their guide. [emptyMessage] stands in for
 * an empty group.
 */
@Composable
internal fun RowScope.ChannelColumn(
    state: ViewState.Ready,
    channels: List<ChannelListing>,
    currentChannelId: String?,
    onChannelClick: (ChannelListing) -> Unit,
    onToggleFavourite: (ChannelListing) -> Unit,
    focusRequester: FocusRequester,
    groupKey: String,
    player: androidx.media3.common.Player?,
    now: Instant,
    emptyMessage: String,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // Numbers follow the order of the whole list, so a channel keeps its number in every group.
    val numbers = remember(state.channels) { state.channels.withIndex().associate { it.value.id to it.index + 1 } }
    // The playing channel takes the first focus; otherwise the first row does.
    val focusedId = channels.firstOrNull { it.id == currentChannelId }?.id ?: channels.firstOrNull()?.id
    // Keyed on groupKey, so switching groups starts a fresh list at the top, while recompositions
    // within the same group keep the scroll position.
    val listState = remember(groupKey) { LazyListState() }
    // The tracker must get the same state object that the LazyColumn below uses, or the keys it
    // reads would not match the rows on screen.
    TrackVisibleKeys(listState)
    // The whole column takes 0.8 of the caller's row; inside it, the list takes whatever width the
    // preview panel leaves.
    Row(Modifier.weight(0.8f).fillMaxHeight()) {
        Box(Modifier.weight(1f).fillMaxHeight().testTag("channel-column")) {
            // For an empty group the message itself carries the focus requester and is focusable,
            // so focus sent to this column still has a target.
            if (channels.isEmpty()) {
                Text(
                    emptyMessage,
                    Modifier.align(Alignment.Center).focusRequester(focusRequester).focusable().testTag("channels-empty"),
                    color = palette.muted,
                    style = typography.body,
                )
            } else {
                // Built once per composition of this branch and shared by every item; the item
                // lambda only passes the index and its lazy scope.
                val content = LazyItemContent(
                    channels, state, now, numbers, currentChannelId, focusRequester,
                    onChannelClick, onToggleFavourite, focusedId,
                )
                LazyColumn(
                    Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(vertical = Spacing.xs, horizontal = Spacing.md),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                ) {
                    // Keys are the channel ids, which the visible-keys tracker reports for the guide.
                    items(channels.size, key = { channels[it].id }) { index -> content.content(this, index) }
                }
            }
        }
        // The channel playing stays on screen beside the list; OK on it again opens the player.
        val playing = state.channels.firstOrNull { it.id == currentChannelId }
        // The playing channel is looked up in the full list, not the group, so the preview stays
        // even while another group is browsed; it is hidden while the playback phase is IDLE.
        if (playing != null && LocalPlaybackState.current.phase != PlaybackState.IDLE) {
            Column(
                Modifier.width(Dimens.panelWidth).padding(Spacing.md).testTag("live-preview"),
                verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            ) {
                // The picture is fitted inside a 16:9 box whose background shows around it when
                // the video's shape differs.
                VideoSurface(
                    player,
                    Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(palette.videoSurface),
                    ScaleMode.FIT,
                    false,
                )
                Text(playing.name, color = palette.text, style = typography.channelName, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // No programme found for the current instant simply omits this line.
                state.findCurrentProgramme(playing.id, now)?.let { programme ->
                    Text(programme.title, color = palette.muted, style = typography.metadata, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/**
 * One channel: its number, logo, name, the programme on now with its progress, and a star when
 * it is a favourite. OK or a click tunes; Menu, a held OK or a right click toggles the favourite.
 */
@Composable
internal fun ChannelRow(
    channel: ChannelListing,
    channelNumber: Int,
    programme: Programme?,
    selected: Boolean,
    progress: Float?,
    itemRequester: FocusRequester?,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    rowTagPrefix: String = "channel",
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // One interaction source is shared by focusOnHover, focusable and clickable, so the focused
    // flag reflects a single focus state for the row.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Remembered per row, so the press state of a key survives between its down and up events.
    val gate = remember { LongPressGate<Key>() }
    Row(
        Modifier
            .fillMaxWidth()
            .testTag("$rowTagPrefix-${channel.id}")
            .focusSurface(focused, raised = selected)
            .then(itemRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .onPreviewKeyEvent { event ->
                val isOk = event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
                // Every branch but the last consumes the event; unhandled keys return false so
                // arrow navigation passes on.
                when {
                    event.key == Key.Menu -> {
                        // Menu toggles only on key up, but its down is also consumed, so one press
                        // toggles once.
                        if (event.type == KeyEventType.KeyUp) onToggleFavorite()
                        true
                    }
                    isOk && event.type == KeyEventType.KeyDown -> {
                        // Both helpers return 0 when no native event is found, so held is then 0.
                        val held = event.eventTimeMillis() - event.downTimeMillis()
                        // Every OK key-down is consumed, whether or not the gate reports a hold,
                        // so clickable never sees it.
                        if (gate.checkHold(event.key, event.repeatCount(), held, true)) onToggleFavorite()
                        true
                    }
                    isOk -> {
                        // The key up tunes only when the gate's release returns true for that key;
                        // consuming it keeps clickable from tuning a second time.
                        if (gate.release(event.key)) onClick()
                        true
                    }
                    else -> false
                }
            }
            .onPointerClick(channel.id, onToggleFavorite)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // A number of zero or less shows as blank text, but the fixed width keeps logos and names
        // aligned across rows.
        Text(
            if (channelNumber > 0) channelNumber.toString() else "",
            Modifier.width(Dimens.iconSize),
            color = palette.muted,
            style = typography.metadata,
        )
        ImageWithInitial(
            ContentId.Channel(channel.id),
            channel.name,
            typography.channelName,
            Modifier.size(Dimens.iconSize),
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.xxs)) {
            // The name is bright when the row has focus or is the selected channel, muted
            // otherwise.
            Text(
                channel.name,
                color = if (focused || selected) palette.text else palette.muted,
                style = typography.channelName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Without a programme the row shows the content type's no-programme text, so its
            // height stays the same.
            Text(
                programme?.title ?: LocalContentType.current.noProgrammeInfo(),
                Modifier.testTag("$rowTagPrefix-now-${channel.id}"),
                color = palette.muted,
                style = typography.metadata,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The bar appears only when the caller passes a progress value.
            if (progress != null) ProgressBar(progress)
        }
        if (channel.favorite) {
            Text("\u2605", Modifier.testTag("$rowTagPrefix-favourite-${channel.id}"), color = palette.accent, style = typography.channelName)
        }
    }
}
