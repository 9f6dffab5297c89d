package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import context.LocalContextHolder
import java.time.Duration
import java.time.Instant

/** How far ahead the grid reaches from the half-hour slot that holds now. */
private val GUIDE_SPAN: Duration = Duration.ofHours(6)

private val HALF_HOUR: Duration = Duration.ofMinutes(30)

/**
 * The guide grid for the channels of one group: a time header, one row of programmes per
 * channel and a line at the current time, all scrolling sideways together. OK on a channel tunes it.
 */
@Composable
internal fun ProgramGuide(
    state: ViewState.Ready,
    channels: List<ChannelListing>,
    currentChannelId: String?,
    onChannelClick: (ChannelListing) -> Unit,
    focusRequester: FocusRequester,
    groupKey: String,
    player: androidx.media3.common.Player?,
    now: Instant,
    modifier: Modifier,
) {
    // The window moves on only when now crosses into another half-hour slot.
    val start = now.floorToSlot()
    val end = start.plus(GUIDE_SPAN)
    val listState = remember(groupKey) { LazyListState() }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val selectedChannelState = remember { mutableStateOf(currentChannelId) }
    TrackVisibleKeys(listState)
    Column(modifier.fillMaxHeight().testTag("guide")) {
        ChannelListContent(
            end, focusRequester, listState, scope, scrollState,
            // The row that takes focus must be in this group; otherwise the first one does.
            selectedChannelState.value?.takeIf { id -> channels.any { it.id == id } } ?: channels.firstOrNull()?.id,
            onChannelClick, channels, state, selectedChannelState, start, now,
        )
    }
}

/** The width of half an hour at the guide size chosen in settings. */
@Composable
internal fun guideSlotWidth(): Dp = DisplaySizeStore.observeSize(LocalContextHolder.getLocalContext().current).value.slotWidth

/** Half-hour labels above the grid, scrolled with the rows by [scrollState]. */
@Composable
internal fun TimeHeader(start: Instant, end: Instant, now: Instant, scrollState: ScrollState) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    Row(Modifier.fillMaxWidth().padding(vertical = Spacing.xs).testTag("guide-times")) {
        Spacer(Modifier.width(Dimens.channelLogoWidth))
        Row(Modifier.horizontalScroll(scrollState)) {
            for (slot in start.halfHourSlots(end)) {
                // The slot that holds now is drawn in the accent colour.
                val current = !now.isBefore(slot) && now.isBefore(slot.plus(HALF_HOUR))
                Text(
                    slot.formatTime(),
                    Modifier.width(guideSlotWidth()).padding(start = Spacing.xs),
                    color = if (current) palette.accent else palette.muted,
                    style = typography.metadata,
                )
            }
        }
    }
}

/** A thin accent line at [now], over the rows, following their sideways scroll. */
@Composable
internal fun NowLine(start: Instant, end: Instant, now: Instant, scrollState: ScrollState) {
    if (now.isBefore(start) || !now.isBefore(end)) return
    val slotPx = with(LocalDensity.current) { guideSlotWidth().toPx() }
    val logoPx = with(LocalDensity.current) { Dimens.channelLogoWidth.roundToPx() }
    val x = logoPx + (Duration.between(start, now).toMillis() * slotPx / HALF_HOUR.toMillis()).toInt() - scrollState.value
    if (x < logoPx) return
    Box(
        Modifier
            .offset { IntOffset(x, 0) }
            .width(2.dp)
            .fillMaxHeight()
            .background(LocalPalette.current.accent)
            .testTag("guide-now"),
    )
}

/** The channel's name cell at the start of a guide row; focus here selects the row. */
@Composable
internal fun ChannelRowShell(
    channelListing: ChannelListing,
    isSelected: Boolean,
    onClick: (ChannelListing) -> Unit,
    focusRequester: FocusRequester,
    onFocus: (Boolean) -> Unit,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        Modifier
            .width(Dimens.channelLogoWidth)
            .height(Dimens.buttonHeight)
            .testTag("guide-channel-${channelListing.id}")
            .focusSurface(focused, raised = isSelected)
            .focusRequester(focusRequester)
            .onFocusChanged { onFocus(it.isFocused) }
            .selectOnEnter { onClick(channelListing) }
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null) { onClick(channelListing) }
            .padding(horizontal = Spacing.sm),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            channelListing.name,
            color = if (focused || isSelected) palette.text else palette.muted,
            style = typography.channelName,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The programmes of one channel inside the window, each cell as wide as its share of the
 * half-hour slots ([density] pixels each), scrolled with the header by [scroll].
 */
@Composable
internal fun ProgramRow(
    program: List<Programme>,
    scroll: ScrollState,
    selected: Boolean,
    nowUtc: Instant,
    windowStartUtc: Instant,
    windowEndUtc: Instant,
    density: Int,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val cells = remember(program, windowStartUtc, windowEndUtc) { guideCells(program, windowStartUtc, windowEndUtc) }
    val pxToDp = LocalDensity.current
    Row(Modifier.horizontalScroll(scroll).height(Dimens.buttonHeight)) {
        for (cell in cells) {
            val widthPx = Duration.between(cell.from, cell.to).toMillis() * density / HALF_HOUR.toMillis()
            val airing = !nowUtc.isBefore(cell.from) && nowUtc.isBefore(cell.to)
            Box(
                Modifier
                    .width(with(pxToDp) { widthPx.toInt().toDp() })
                    .fillMaxHeight()
                    .padding(end = Spacing.xxs)
                    .background(if (airing && selected) palette.surfaceRaised else palette.surface, Shapes.smallShape)
                    .padding(horizontal = Spacing.xs),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    listOfNotNull(cell.startsAtLabel, cell.title).joinToString("  "),
                    color = if (airing) palette.text else palette.muted,
                    style = typography.metadata,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Cuts [programmes] to the window: each cell starts and ends inside it, gaps become untitled
 * cells, so the cells always fill the window from its start.
 */
internal fun guideCells(programmes: List<Programme>, start: Instant, end: Instant): List<GuideCellSpec> = buildList {
    var at = start
    for (programme in programmes.sortedBy { it.startsAt }) {
        if (!programme.endsAt.isAfter(at) || !programme.startsAt.isBefore(end)) continue
        if (programme.startsAt.isAfter(at)) add(GuideCellSpec(at, programme.startsAt, null, null))
        val from = maxOf(at, programme.startsAt)
        val to = minOf(end, programme.endsAt)
        add(GuideCellSpec(from, to, programme.title, programme.startsAt.formatTime()))
        at = to
    }
    if (at.isBefore(end)) add(GuideCellSpec(at, end, null, null))
}

/**
 * A guide row with its own keys: OK tunes, Left and Right scroll the time axis by a step, and
 * focus on the row selects it.
 */
@Composable
internal fun showChannelRow(
    channel: ChannelListing,
    programmes: List<Programme>,
    isSelected: Boolean,
    windowStart: Instant,
    now: Instant,
    windowEnd: Instant,
    scrollState: ScrollState,
    focusRequester: FocusRequester?,
    onChannelClick: () -> Unit,
    onScroll: (Boolean) -> Unit,
    onSelect: () -> Unit,
) {
    val slotPx = with(LocalDensity.current) { guideSlotWidth().roundToPx() }
    Row(
        Modifier.onPreviewKeyEvent { event ->
            val forward = event.key == Key.DirectionRight
            if (!forward && event.key != Key.DirectionLeft) return@onPreviewKeyEvent false
            if (event.type == KeyEventType.KeyDown) onScroll(forward)
            true
        },
    ) {
        ChannelRowShell(
            channel,
            isSelected,
            { onChannelClick() },
            focusRequester ?: remember { FocusRequester() },
        ) { focused -> if (focused) onSelect() }
        ProgramRow(programmes, scrollState, isSelected, now, windowStart, windowEnd, slotPx)
    }
}

/** Remembers the selected row's channel id. */
internal fun assignSelectedChannelId(state: androidx.compose.runtime.MutableState<String?>, id: String) {
    state.value = id
}
