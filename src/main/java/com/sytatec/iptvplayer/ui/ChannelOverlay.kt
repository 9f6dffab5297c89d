/*
 * Draws the channel list overlay and routes remote-control keys through one preview handler on the
 * outer box before any row or sidebar sees them. The handler and three launched effects share the
 * okPressed, menuOpen and menuFocused flags. Left sets both menu flags, which composes the sidebar
 * and moves focus into it. The sidebar's move-right callback clears menuFocused, and that sends
 * focus back to the initially selected channel row. The list itself only reports rows to the
 * caller's callbacks and keeps no channel state of its own.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost

/**
 * Number of rows left above the selected channel when the list first scrolls, so index 10 opens
 * with row 6 at the top and index 2 opens at row 0.
 */
private const val VISIBLE_ITEM_OFFSET = 4

/**
 * The TV channel list, pushed over the player. A focus-trapped surface: Back closes it, Left opens
 * the group sidebar when there are groups, and each row tunes its channel or toggles it as a
 * favourite. The list opens scrolled so the selected channel sits a few rows below the top.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
@Suppress("LongParameterList")
fun ChannelOverlay(
    title: String,
    channels: List<ChannelListing>,
    numbered: List<ChannelListing>,
    selectedId: String?,
    programmeOf: (String) -> Programme?,
    progressOf: (Programme?) -> Float,
    onTune: (ChannelListing) -> Unit,
    onToggleFavorite: (ChannelListing) -> Unit,
    onDismiss: () -> Unit,
    /** Fired on every key event. */
    onTouch: () -> Unit,
    /** Sidebar categories and selection. */
    groups: List<GroupEntry> = emptyList(),
    selectedGroup: String = "",
    onGroupSelected: (String) -> Unit = {},
) {
    val palette = ThemeHost.LocalPalette.current
    val typography = ThemeHost.LocalTypography.current

    // Attached only to the row whose id matches channels[initialIndex], so a focus request lands
    // on the selected channel.
    val firstChannelFocus = remember { FocusRequester() }
    // Index of the selected channel, or 0 when it is not in the list.
    val initialIndex = remember(channels, selectedId) {
        // indexOfFirst gives -1 for a null or missing id, and the coercion turns that into row 0.
        channels.indexOfFirst { it.id == selectedId }.coerceAtLeast(0)
    }
    // Channel numbers are 1-based positions in the numbered list.
    val numberOf = remember(numbered) { numbered.withIndex().associate { it.value.id to it.index + 1 } }

    // Each group gets its own scroll position.
    val listState = key(selectedGroup) {
        // The key block discards the remembered state when selectedGroup changes, so the new list
        // opens at the offset computed from the current initialIndex. Within one group, later
        // changes to initialIndex do not scroll the list again.
        rememberLazyListState((initialIndex - VISIBLE_ITEM_OFFSET).coerceAtLeast(0))
    }
    TrackVisibleKeys(listState)

    // Set when OK went down inside the overlay.
    var okPressed by remember { mutableStateOf(false) }
    // The sidebar is composed only while this is true; Left sets it.
    var menuOpen by remember { mutableStateOf(false) }
    // Whether focus belongs to the side menu rather than the channel list.
    var menuFocused by remember { mutableStateOf(false) }
    val menuFocus = remember { FocusRequester() }

    // Keyed on Unit, so this runs once each time the overlay enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        requestFocusRepeatedly(firstChannelFocus)
    }

    // Runs when the sidebar gives up focus or when a group is picked while the list has focus, and
    // it re-targets the selected row. On the first run menuOpen is false, so it does nothing.
    LaunchedEffect(menuFocused, selectedGroup) {
        if (!menuFocused && menuOpen) {
            requestFocusRepeatedly(firstChannelFocus)
        }
    }

    // Full-viewport input surface: handles Back, OK and Left/Right before the children see them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .testTag("overlay-list")
            .onPreviewKeyEvent { event ->
                onTouch()
                // All three keys count as OK, so remotes, keyboards and keypads behave the same.
                val isOk = event.key == Key.Enter ||
                    event.key == Key.NumPadEnter ||
                    event.key == Key.DirectionCenter
                val isDown = event.type == KeyEventType.KeyDown
                when {
                    // Both key-down and key-up are consumed, but the overlay dismisses only on
                    // release, so the press never reaches a child.
                    event.key == Key.Back -> {
                        if (!isDown) onDismiss()
                        true
                    }
                    // Records only the first key-down and ignores auto-repeats, then returns false
                    // so the focused row still receives the press.
                    isOk && isDown -> {
                        if (event.repeatCount() == 0) okPressed = true
                        false
                    }
                    // Swallow an OK release whose press did not happen inside the overlay.
                    isOk -> !okPressed
                    // Left is always consumed, including inside the sidebar. It opens the sidebar
                    // only on key-down while the list holds focus and there is at least one group.
                    event.key == Key.DirectionLeft -> {
                        if (isDown && !menuFocused && groups.isNotEmpty()) {
                            menuOpen = true
                            menuFocused = true
                        }
                        true
                    }
                    // Consumed while the list has focus so focus cannot move sideways. While the
                    // sidebar has focus, Right passes through so the sidebar can hand focus back.
                    event.key == Key.DirectionRight && !menuFocused -> true
                    else -> false
                }
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // Placed inside the box so the request is made after the sidebar and its requester are
        // composed in the same pass.
        LaunchedEffect(menuOpen, menuFocused) {
            if (menuOpen && menuFocused) {
                requestFocusRepeatedly(menuFocus)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxHeight()
                // Trap D-pad inside the overlay: leaving this focus group is cancelled.
                .focusProperties {
                    // Cancelling exit keeps D-pad focus inside the row, so the list and sidebar
                    // can pass focus to each other but nothing outside can take it.
                    exit = { FocusRequester.Cancel }
                }
                .focusGroup(),
        ) {
            if (menuOpen) {
                SidebarMenu(
                    title = "",
                    entries = groups,
                    selectedKey = selectedGroup,
                    focusRequester = menuFocus,
                    onSelect = { onGroupSelected(it.key) },
                    // Moving right hands focus back to the channel list.
                    onMoveRight = { menuFocused = false },
                    onOpenMenu = {},
                    modifier = Modifier
                        .width(Dimens.sidebarWidth)
                        .background(palette.background.copy(alpha = 0.96f)),
                    autoFocus = menuFocused,
                    tagPrefix = "overlay-group",
                )
            }

            // Channel panel over a backdrop that fades out to the right.
            Column(
                modifier = Modifier
                    .width(Dimens.panelWidth)
                    .fillMaxHeight()
                    .background(
                        Brush.horizontalGradient(
                            0f to palette.background.copy(alpha = 0.94f),
                            0.85f to palette.background.copy(alpha = 0.88f),
                            1f to Color.Transparent,
                        ),
                    )
                    .padding(start = Spacing.lg, top = Spacing.lg, end = Spacing.xl),
            ) {
                Text(
                    text = title,
                    style = typography.label,
                    color = palette.text,
                )
                Spacer(Modifier.height(Spacing.xs))
                // Sets localFocusTarget to null for the rows in this list.
                CompositionLocalProvider(localFocusTarget provides null) {
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        contentPadding = PaddingValues(vertical = Dimens.spacingSmall),
                        verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
                    ) {
                        // Keying by id keeps each row's state and focus attached to its channel
                        // when the list changes. Compose requires these keys to be unique, so
                        // duplicate ids in channels fail.
                        items(
                            channels,
                            key = ChannelListing::id,
                            contentType = { "channel" },
                        ) { channel ->
                            val programme = programmeOf(channel.id)
                            ChannelRow(
                                channel = channel,
                                channelNumber = numberOf[channel.id] ?: 0,
                                programme = programme,
                                selected = channel.id == selectedId,
                                progress = progressOf(programme),
                                // The initially selected row takes the first focus request.
                                itemRequester = if (channel.id == channels.getOrNull(initialIndex)?.id) {
                                    firstChannelFocus
                                } else {
                                    null
                                },
                                onClick = { onTune(channel) },
                                onToggleFavorite = { onToggleFavorite(channel) },
                                rowTagPrefix = "overlay-channel",
                            )
                        }
                    }
                }
            }
        }
    }
}
