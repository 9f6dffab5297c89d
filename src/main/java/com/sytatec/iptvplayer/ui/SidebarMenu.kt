/*
 * Draws a vertical sidebar for a remote-driven screen: a title, an optional summary action row,
 * and a scrolling list of group entries, each showing a label and a count. SidebarMenu works out
 * which entry is selected, keeps that row scrolled into view, and gives it the caller's
 * FocusRequester. Each EntryRow selects its entry once focus has stayed on it for
 * focusDelayMillis. Left opens the menu, while Right, a click or a released centre key moves
 * right. The Menu key, a held centre key or a mouse secondary press triggers the optional
 * long-press callback. SummaryRow is a simpler focusable row with the same Left/Right routing, and
 * onPointerClick supplies the mouse secondary-button detection.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost
import com.sytatec.iptvplayer.ui.theme.focusSurface
import kotlinx.coroutines.delay

@Composable
fun SidebarMenu(
    title: String,
    entries: List<GroupEntry>,
    selectedKey: String,
    focusRequester: FocusRequester,
    onSelect: (GroupEntry) -> Unit,
    onMoveRight: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier,
    autoFocus: Boolean = true,
    onLongPress: ((GroupEntry) -> Unit)? = null,
    tagPrefix: String? = "group",
    summary: GroupAction? = null
) {
    val palette = ThemeHost.palette
    val typography = ThemeHost.typography
    val listState = rememberLazyListState()
    // Falls back to 0 when no entry has selectedKey, for example a key "x" among entries "a" and
    // "b", so some row always receives the caller's focusRequester. It is recomputed only when
    // entries or selectedKey change.
    val selectedIndex = remember(entries, selectedKey) {
        entries.indexOfFirst { it.key == selectedKey }.takeIf { it >= 0 } ?: 0
    }

    // Scroll to the selected entry once on first composition
    LaunchedEffect(Unit) {
        // Index 0 already sits at the top of a fresh list, so only a later index needs a scroll.
        if (selectedIndex > 0) {
            listState.scrollToItem(selectedIndex)
        }
    }

    LaunchedEffect(selectedIndex, entries.size) {
        // Ensure the selected entry stays visible; only move if we're actually off-screen.
        val visible = listState.layoutInfo.visibleItemsInfo
        // Before the first layout visibleItemsInfo is empty, so this does nothing then and the
        // one-time effect above handles the initial position. Later it scrolls only when the
        // selected row is entirely off-screen.
        if (visible.isNotEmpty() && visible.none { it.index == selectedIndex }) {
            listState.scrollToItem(selectedIndex)
        }
    }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(start = Spacing.lg, top = Spacing.lg, end = Spacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = title, style = typography.label, color = palette.accent)
        summary?.let { action ->
            SummaryRow(
                action = action,
                onMoveRight = onMoveRight,
                onOpenMenu = onOpenMenu
            )
        }

        // weight(1f) gives the list whatever height remains below the title and summary, so long
        // lists scroll instead of pushing the column taller.
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
            contentPadding = PaddingValues(
                vertical = Dimens.spacingMedium
            ),
            reverseLayout = false
        ) {
            // Entry keys serve as lazy-list item keys, and Compose requires them to be unique, so
            // duplicate GroupEntry keys would fail here.
            itemsIndexed(entries, key = { _, item -> item.key }) { index, entry ->
                val isSelected = entry.key == selectedKey
                // The selected row (the first one when the key matches none) carries the caller's
                // focusRequester, so focus returns to the group in use.
                val requester = if (index == selectedIndex) focusRequester else null
                // In the fallback case the row at index 0 holds the requester but is not selected,
                // so it gets no automatic focus request.
                val requestFocus = autoFocus && isSelected && requester != null
                // onLongPress is passed only for entries whose key GroupKeys.fromGroupKey accepts
                // (non-null). Other rows get null, which turns off the Menu key, the centre-hold
                // and the secondary-click paths for them.
                EntryRow(
                    entry = entry,
                    isSelected = isSelected,
                    requester = requester,
                    requestFocus = requestFocus,
                    onSelect = { onSelect(entry) },
                    onMoveRight = onMoveRight,
                    onOpenMenu = onOpenMenu,
                    onLongPress = onLongPress?.takeIf { GroupKeys.fromGroupKey(entry.key) != null }?.let { hide -> { hide(entry) } },
                    tagPrefix = tagPrefix
                )
            }
        }

    }
}

@Composable
private fun EntryRow(
    entry: GroupEntry,
    isSelected: Boolean,
    requester: FocusRequester?,
    requestFocus: Boolean,
    onSelect: () -> Unit,
    onMoveRight: () -> Unit,
    onOpenMenu: () -> Unit,
    onLongPress: (() -> Unit)? = null,
    tagPrefix: String? = "group"
) {
    val palette = ThemeHost.palette
    val typography = ThemeHost.typography
    val clickInteraction = remember { MutableInteractionSource() }
    val focused by clickInteraction.collectIsFocusedAsState()
    // One gate per row, kept across recompositions, so hold tracking for a key survives between
    // its down, repeat and up events.
    val longPressGate = remember { LongPressGate<Key>() }
    // If focus leaves before the delay ends, the effect is cancelled and onSelect never runs.
    // Moving quickly through rows with the D-pad therefore selects only the row where focus stops.
    LaunchedEffect(focused) {
        // Select the entry once it has kept focus for a short delay.
        if (focused) {
            delay(focusDelayMillis)
            onSelect()
        }
    }

    val focusModifier = requester?.let { Modifier.focusRequester(it) } ?: Modifier
    val contentModifier = Modifier
        .fillMaxWidth()
        .height(Dimens.buttonHeight)
        .testTag("$tagPrefix-${entry.key}")
    // This runs again whenever the requester or the flag changes, and it asks for focus only when
    // both are set.
    LaunchedEffect(requester, requestFocus) {
        requestFocus.takeIf { it && requester != null }?.let {
            requester?.let { req ->
                requestFocusRepeatedly(req)
            }
        }
    }

    // Rebuilt only when a callback or the gate changes. Returning true consumes the event, and
    // every non-Else branch below consumes at least its KeyDown.
    val keyHandler = remember(onSelect, onMoveRight, onOpenMenu, onLongPress, longPressGate) {
        { event: KeyEvent ->
            val isCenter = event.key == Key.Enter ||
                event.key == Key.NumPadEnter ||
                event.key == Key.DirectionCenter
            when {
                // Left first selects this entry and then opens the menu, so the menu opens for the
                // group under focus even if the focus delay has not finished. Other event types of
                // this key are not consumed.
                event.key == Key.DirectionLeft -> {
                    when (event.type) {
                        KeyEventType.KeyDown -> {
                            onSelect()
                            onOpenMenu()
                            true
                        }
                        else -> false
                    }
                }
                event.key == Key.DirectionRight -> {
                    when (event.type) {
                        KeyEventType.KeyDown -> {
                            onMoveRight()
                            true
                        }
                        else -> false
                    }
                }
                // Checked before the centre keys. The Menu key consumes both its down and its up
                // events but fires only on up, so one press calls onLongPress exactly once.
                onLongPress != null && event.key == Key.Menu -> {
                    when (event.type) {
                        KeyEventType.KeyUp -> {
                            onLongPress()
                            true
                        }
                        else -> true
                    }
                }
                // Every centre event is consumed, so clickable never sees centre presses and only
                // handles pointer clicks. On release, moving right depends on
                // LongPressGate.release returning true for that key.
                isCenter -> {
                    when (event.type) {
                        KeyEventType.KeyUp -> {
                            if (longPressGate.release(event.key)) {
                                onMoveRight()
                            }
                            true
                        }
                        else -> {
                            val repeatCount = event.repeatCount()
                            val downTime = event.downTimeMillis()
                            val eventTime = event.eventTimeMillis()
                            // Down and repeat events report the repeat count and the time held so
                            // far (event time minus down time). onLongPress runs whenever
                            // checkHold reports a hold.
                            if (longPressGate.checkHold(event.key, repeatCount, eventTime - downTime, isDown = onLongPress != null)) {
                                onLongPress?.invoke()
                            }
                            true
                        }
                    }
                }
                else -> false
            }
        }
    }

    // Selected rows are drawn raised, and the focused style follows the shared interaction source.
    val surface = contentModifier.focusSurface(
        focused = focused,
        raised = isSelected,
    )

    val withKey = surface
        .then(focusModifier)
        .onPreviewKeyEvent(keyHandler)
        .focusOnHover(clickInteraction)
        .focusable(interactionSource = clickInteraction)
        .clickable(interactionSource = clickInteraction, indication = null, onClick = onMoveRight)
        .then(
            if (onLongPress != null) {
                // Keyed by the entry key, so the pointer-watching coroutine restarts when this row
                // shows a different entry.
                Modifier.onPointerClick(entry.key, onLongPress)
            } else {
                Modifier
            }
        )
        .padding(horizontal = Spacing.sm)

    Row(
        modifier = withKey,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label scrolls as a marquee only while focused. Otherwise it is cut to one line with
        // an ellipsis.
        Text(
            text = entry.label,
            style = typography.groupName,
            color = if (focused || isSelected) palette.text else palette.muted,
            modifier = Modifier
                .weight(1f)
                .then(if (focused) Modifier.basicMarquee() else Modifier),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Box(modifier = Modifier.padding(start = Spacing.xs), contentAlignment = Alignment.TopStart) {
            Text(
                text = entry.count.toString(),
                style = typography.metadata,
                color = if (focused || isSelected) palette.accent else palette.muted
            )
        }
    }
}

/**
 * Uses the same Left/Right routing as entry rows, but Left opens the menu without selecting
 * anything first. Activation comes from selectOnEnter or a click calling action.onSelect.
 */
@Composable
private fun SummaryRow(
    action: GroupAction,
    onMoveRight: () -> Unit,
    onOpenMenu: () -> Unit
) {
    val palette = ThemeHost.palette
    val typography = ThemeHost.typography
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val content = Modifier
        .fillMaxWidth()
        .padding(top = Spacing.xs)
        .testTag(action.tag)
    val surface = content.focusSurface(
        focused = focused,
    )
    val keyHandler = remember(onMoveRight, onOpenMenu) {
        { event: KeyEvent ->
            when {
                event.key == Key.DirectionLeft && event.type == KeyEventType.KeyDown -> {
                    onOpenMenu()
                    true
                }
                event.key == Key.DirectionRight && event.type == KeyEventType.KeyDown -> {
                    onMoveRight()
                    true
                }
                else -> false
            }
        }
    }
    val base = surface
        .onPreviewKeyEvent(keyHandler)
        .selectOnEnter(action.onSelect)
        .focusOnHover(interaction)
        .focusable(interactionSource = interaction)
        .clickable(interactionSource = interaction, indication = null, onClick = action.onSelect)
        .padding(horizontal = Spacing.sm, vertical = Spacing.xxs)
    Column(
        modifier = base,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = action.label,
            style = typography.groupName,
            color = if (focused) palette.text else palette.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The detail line appears only when present. It is capped at three lines and tagged with
        // the action tag plus "-detail".
        action.detail?.let { detail ->
            Text(
                text = detail,
                style = typography.metadata,
                color = palette.muted,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag(action.tag + "-detail")
            )
        }
    }
}

/**
 * Calls onLongPress when a mouse secondary button goes down over the element. This gives pointer
 * users the same action the remote reaches through the Menu key or a held centre key.
 */
@Composable
internal fun Modifier.onPointerClick(key: String, onLongPress: () -> Unit): Modifier {
    // The pointerInput coroutine restarts only when key changes, so the latest callback is read
    // through this state rather than captured once.
    val currentOnLongPress by rememberUpdatedState(onLongPress)
    return this.pointerInput(key) {
        awaitPointerEventScope {
            // Each event is checked for a mouse secondary-button press. After one fires, that
            // press must end before the next is checked.
            while (true) {
                val event = awaitPointerEvent()
                // The button state comes from the whole event, while the pointer type and the down
                // transition are checked per change. A touch or a mouse primary press therefore
                // never matches.
                val hasSecondary = event.changes.any { change ->
                    val secondary = change.type == PointerType.Mouse &&
                        event.buttons.isSecondaryPressed
                    secondary && change.changedToDown()
                }
                if (hasSecondary) {
                    currentOnLongPress()
                    waitForUpOrCancellation()
                }
            }
        }
    }
}

/**
 * Focus dwell time in milliseconds before EntryRow selects its entry.
 */
private const val focusDelayMillis = 150L
