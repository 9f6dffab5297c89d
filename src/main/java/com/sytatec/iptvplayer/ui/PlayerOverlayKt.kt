/*
 * Renders the full-screen live player and drives its overlay panels from remote, touch and back
 * input. PlayerOverlay keeps the panel screen, the highlighted recent channel, the focused action,
 * the options-dialog flag, the archive list and a subtitles deadline in remembered MutableState
 * holders. It passes those holders to the private handlers handleRemoteKey, handleTopBarAction and
 * seekBy, which write to them directly so the overlay recomposes. A key enters through
 * onPreviewKeyEvent, goes through a LongPressGate, and acts either while held or on release; most
 * handled keys also restart the auto-hide timer. In VOD mode everything is delegated to
 * PlaybackControls.
 */
package com.sytatec.iptvplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import java.time.Instant
import kotlinx.coroutines.delay
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.hideCursorIdle
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusHighlight
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/** How long the banner and the info panel stay up before hiding on their own. */
private const val HIDE_DELAY_MS = 5_000L

/** Recent-channel index meaning that no recent channel is highlighted. */
private const val NO_SELECTION_INDEX = -1

/**
 * Ten seconds in milliseconds; unlike the other constants here it is public.
 */
const val SEEK_STEP_MS: Long = 10_000L

/** Remote key that toggles subtitles. */
private val SubtitlesKey = Key(175)

private const val MEDIUM_DELAY_MS = 2_500L

/** Keys the overlay consumes while no panel takes over the remote; other keys pass through. */
private val HandledKeys: Set<Key> = setOf(
    Key.Back,
    Key.DirectionUp,
    Key.DirectionDown,
    Key.DirectionLeft,
    Key.DirectionRight,
    Key.Enter,
    Key.NumPadEnter,
    Key.DirectionCenter,
)

private const val QUICK_DELAY_MS = 500L

/** Full-screen live player with its banner, info, actions, archive and channel-list panels. */
@Composable
fun PlayerOverlay(
    channel: ChannelListing?,
    programme: Programme?,
    player: androidx.media3.common.Player?,
    now: Instant,
    onChannelStep: (Int) -> Unit,
    onExit: () -> Unit,
    /** Non-null in VOD mode, where the VOD overlay is shown instead. */
    vodTitle: VodTitle? = null,
    onTimeout: () -> Unit = {},
    onSeek: (Long) -> Unit = {},
    nextProgramme: Programme? = null,
    channels: List<ChannelListing> = emptyList(),
    onChannelSelected: (ChannelListing) -> Unit = {},
    onChannelLongPressed: (ChannelListing) -> Unit = {},
    loadPastProgrammes: suspend (ChannelListing) -> List<PastProgramme> = { emptyList() },
    onArchiveSelected: (PastProgramme) -> Unit = {},
    scaleMode: ScaleMode = ScaleMode.FIT,
    onScaleChanged: (ScaleMode) -> Unit = {},
    remoteMapping: RemoteMapping = RemoteMapping(),
    groupName: String = "",
    favourites: List<ChannelListing> = emptyList(),
    groupChannels: List<ChannelListing> = emptyList(),
    programmeFor: (String) -> Programme? = { null },
    groups: List<GroupEntry> = emptyList(),
    query: String = "",
    onQueryChanged: (String) -> Unit = {},
    showOverlay: Boolean = false,
    onRefresh: () -> Unit = {},
    isLoading: Boolean = false,
    playbackStateProvider: () -> OnOffState? = { null },
) {
    // With a VOD title the function returns here, so none of the live-overlay state, effects or
    // key handling below is composed.
    if (vodTitle != null) {
        PlaybackControls(
            vodTitle,
            player,
            now,
            onTimeout,
            onSeek,
            onExit,
            scaleMode,
            onScaleChanged,
            isLoading,
            playbackStateProvider,
        )
        return
    }
    val colors = LocalPalette.current
    val typography = LocalTypography.current
    // Attached to the root Box, which must hold focus for its onPreviewKeyEvent to see remote
    // keys.
    val firstFocus = remember { FocusRequester() }
    // The holder is kept alongside the delegate because the private handlers take MutableState and
    // set it directly; the same pattern is used for the other *State holders below.
    val screenState = remember { mutableStateOf(PanelState.BANNER) }
    var screen by screenState
    // Every change restarts the hide timer.
    var playWindowOpenedAt by remember { mutableStateOf(Instant.now()) }
    val showControlsState = remember { mutableStateOf(false) }
    var showControls by showControlsState
    val highlightedRecentIdState = remember { mutableStateOf<String?>(null) }
    var highlightedRecentId by highlightedRecentIdState
    // indexOfFirst yields -1 when nothing is highlighted or the highlighted id has left channels,
    // which is the same value as NO_SELECTION_INDEX.
    val recentIndex = channels.indexOfFirst { it.id == highlightedRecentId }
    val focusedIndexState = remember { mutableStateOf(0) }
    var focusedIndex by focusedIndexState
    // Remembered so one gate spans a whole press: checkHold is fed on every key-down and release
    // on the matching key-up.
    val repeatFilter = remember { LongPressGate<Key>() }
    val deadlineAtState = remember { mutableStateOf<Long?>(null) }
    var deadlineAt by deadlineAtState
    // Rebuilt on each composition. OPTIONS and UPDATE are always present, so lastIndex is at least
    // 1 and the clamps on focusedIndex never get an empty range. Example: a catchup channel with
    // recent channels gives FAVOURITE, ARCHIVE, OPTIONS, PREVIOUS, UPDATE (indices 0..4); no
    // channel and no recents gives OPTIONS, UPDATE.
    val actions: List<TopBarAction> = buildList {
        if (channel != null) {
            add(TopBarAction.FAVOURITE)
        }
        if (channel != null && channel.catchup) {
            add(TopBarAction.ARCHIVE)
        }
        add(TopBarAction.OPTIONS)
        if (channels.isNotEmpty()) {
            add(TopBarAction.PREVIOUS)
        }
        add(TopBarAction.UPDATE)
    }
    val archiveListState = remember { mutableStateOf(emptyList<PastProgramme>()) }
    var archiveList by archiveListState
    var archiveLoading by remember { mutableStateOf(false) }

    // Keyed on the boolean rather than on screen, so moving between other panels does not relaunch
    // it; leaving the archive cancels a running load, and a channel change while the archive is
    // open reloads it.
    LaunchedEffect(screen == PanelState.ARCHIVE, channel?.id) {
        if (screen != PanelState.ARCHIVE) return@LaunchedEffect
        val current = channel ?: return@LaunchedEffect
        archiveLoading = true
        // A failed load shows an empty archive.
        archiveList = runCatching { loadPastProgrammes(current) }.getOrDefault(emptyList())
        archiveLoading = false
    }

    val markInteraction: () -> Unit = { playWindowOpenedAt = Instant.now() }
    // Clearing the highlight as well means the info panel always reopens with no recent channel
    // selected.
    val hideOverlay: () -> Unit = {
        highlightedRecentId = null
        screen = PanelState.HIDDEN
    }

    val listOpen = screen == PanelState.LIST
    val archiveOpen = screen == PanelState.ARCHIVE
    // Focus goes back to the root Box only when no options dialog, channel list, archive panel or
    // loading state is up, since those take focus themselves.
    LaunchedEffect(showControls, listOpen, archiveOpen, isLoading) {
        if (!showControls && !listOpen && !archiveOpen && !isLoading) {
            firstFocus.requestFocusRepeatedly()
        }
    }

    // Always enabled, so system back never leaves the screen directly: it closes the options
    // dialog first, then an open detailed panel, and only then calls onExit.
    BackHandler(true) {
        when {
            showControls -> showControls = false
            screen.isDetailed -> hideOverlay()
            else -> onExit()
        }
    }

    // On a channel change the banner is shown unless a detailed panel is open, and the hide timer
    // restarts either way.
    LaunchedEffect(channel?.id) {
        if (!screen.isDetailed) {
            screen = PanelState.BANNER
        }
        markInteraction()
    }

    // Keyed on the timestamp and the screen, so each markInteraction or panel change cancels the
    // pending delay and starts a fresh one. Example: the banner appears, a key at 3 s resets the
    // clock, and the overlay hides at 8 s.
    LaunchedEffect(playWindowOpenedAt, screen) {
        if (screen == PanelState.HIDDEN) return@LaunchedEffect
        // Panels the user reads or navigates stay up longer.
        delay(
            if (screen != PanelState.ACTIONS && screen != PanelState.LIST && screen != PanelState.ARCHIVE) {
                HIDE_DELAY_MS
            } else {
                10_000L
            }
        )
        hideOverlay()
    }

    val immersiveMode = LocalImmersiveMode.current
    // The player is treated as immersive only when nothing but the bare video (or banner) is up:
    // no detailed panel, no options dialog, no loading.
    val immersive = !screen.isDetailed && !showControls && !isLoading
    // Resets the icon when leaving immersive mode and again when the effect is disposed or
    // re-keyed, so the icon is never left in its immersive state.
    DisposableEffect(immersiveMode, immersive) {
        if (!immersive) immersiveMode.resetIcon()
        onDispose { immersiveMode.resetIcon() }
    }

    // Double-tap handling is turned off while the options dialog is shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .testTag("fullscreen")
            .doubleTapModifier(DoubleTapStateLocal.current, enabled = !showControls)
            .hideCursorIdle(immersiveMode, immersive)
            .focusRequester(firstFocus)
            .onPreviewKeyEvent { event ->
                if (event.key == SubtitlesKey) {
                    // Only the key-up triggers the subtitles action, but both the down and up
                    // events are consumed. Because this check comes before the dialog and panel
                    // check, the key works even when the options dialog, list or archive is open.
                    if (event.type == KeyEventType.KeyUp) {
                        handleRemoteKey(
                            favourites,
                            hideOverlay,
                            channel,
                            onChannelLongPressed,
                            onExit,
                            playbackStateProvider,
                            onChannelStep,
                            highlightedRecentIdState,
                            screenState,
                            focusedIndexState,
                            showControlsState,
                            channels,
                            onChannelSelected,
                            showOverlay,
                            onRefresh,
                            archiveListState,
                            deadlineAtState,
                            RemoteKey.SUBTITLES,
                        )
                    }
                    return@onPreviewKeyEvent true
                }
                // Returning false lets the options dialog, channel list or archive panel receive
                // the key and handle it itself.
                if (showControls || screen == PanelState.LIST || screen == PanelState.ARCHIVE) {
                    return@onPreviewKeyEvent false
                }
                if (event.key !in HandledKeys) return@onPreviewKeyEvent false
                val panelOpen = screen.isDetailed
                // Key-down path, including auto-repeats. Nothing acts here unless the gate reports
                // a hold.
                if (event.type != KeyEventType.KeyUp) {
                    // A held direction is mapped to a remote command only when no detailed panel
                    // is open; otherwise the command is NONE and the hold has no effect.
                    val command = mapLongKeyToDirection(event.key)
                        ?.takeUnless { panelOpen }
                        ?.let { remoteMapping.actionFor(it) }
                        ?: RemoteKey.NONE
                    // The gate receives the key, its repeat count, how long it has been held
                    // (event time minus down time) and whether the hold has a command to run.
                    if (repeatFilter.checkHold(
                            event.key,
                            event.repeatCount(),
                            event.eventTimeMillis() - event.downTimeMillis(),
                            command != RemoteKey.NONE,
                        )
                    ) {
                        markInteraction()
                        handleRemoteKey(
                            favourites,
                            hideOverlay,
                            channel,
                            onChannelLongPressed,
                            onExit,
                            playbackStateProvider,
                            onChannelStep,
                            highlightedRecentIdState,
                            screenState,
                            focusedIndexState,
                            showControlsState,
                            channels,
                            onChannelSelected,
                            showOverlay,
                            onRefresh,
                            archiveListState,
                            deadlineAtState,
                            command,
                        )
                    }
                    // The key-down is consumed whether or not the gate fired, so the focus system
                    // never moves focus on these keys.
                    return@onPreviewKeyEvent true
                }
                // A release the gate declines is swallowed without action and without restarting
                // the hide timer.
                if (!repeatFilter.release(event.key)) return@onPreviewKeyEvent true
                markInteraction()
                when (event.key) {
                    // Mirrors the BackHandler for key-up Back, without the options-dialog case,
                    // which was filtered out above.
                    Key.Back -> if (screen.isDetailed) hideOverlay() else onExit()
                    Key.DirectionUp, Key.DirectionDown -> {
                        val step = if (event.key == Key.DirectionUp) -1 else 1
                        if (screen == PanelState.ACTIONS) {
                            // Clamped rather than wrapped. Example: with 5 actions and focus on
                            // index 4, Down gives 5, which is coerced back to 4.
                            focusedIndex = (focusedIndex + step).coerceIn(0, actions.lastIndex)
                        } else if (!panelOpen) {
                            // With only the banner or nothing shown, Up and Down go through the
                            // user's remote mapping.
                            handleRemoteKey(
                                favourites,
                                hideOverlay,
                                channel,
                                onChannelLongPressed,
                                onExit,
                                playbackStateProvider,
                                onChannelStep,
                                highlightedRecentIdState,
                                screenState,
                                focusedIndexState,
                                showControlsState,
                                channels,
                                onChannelSelected,
                                showOverlay,
                                onRefresh,
                                archiveListState,
                                deadlineAtState,
                                remoteMapping.actionFor(
                                    if (step < 0) RemoteButton.UP else RemoteButton.DOWN
                                ),
                            )
                        } else {
                            // In a detailed panel other than actions, Up and Down step the channel
                            // directly, bypassing the remote mapping, and fall back to the banner.
                            seekBy(onChannelStep, highlightedRecentIdState, screenState, step)
                        }
                    }
                    Key.DirectionLeft, Key.DirectionRight -> {
                        val step = if (event.key == Key.DirectionLeft) -1 else 1
                        when (screen) {
                            PanelState.INFO -> {
                                // The range starts at -1 so stepping left off the first channel
                                // clears the highlight. Example: from -1, Right gives 0 (first
                                // channel); from 0, Left gives -1, and getOrNull(-1) is null; from
                                // -1, Left gives -2, which is coerced to -1.
                                highlightedRecentId = channels
                                    .getOrNull((recentIndex + step).coerceIn(NO_SELECTION_INDEX, channels.lastIndex))
                                    ?.id
                            }
                            PanelState.ACTIONS -> {
                                focusedIndex = (focusedIndex + step).coerceIn(0, actions.lastIndex)
                            }
                            else -> handleRemoteKey(
                                favourites,
                                hideOverlay,
                                channel,
                                onChannelLongPressed,
                                onExit,
                                playbackStateProvider,
                                onChannelStep,
                                highlightedRecentIdState,
                                screenState,
                                focusedIndexState,
                                showControlsState,
                                channels,
                                onChannelSelected,
                                showOverlay,
                                onRefresh,
                                archiveListState,
                                deadlineAtState,
                                remoteMapping.actionFor(
                                    if (step < 0) RemoteButton.LEFT else RemoteButton.RIGHT
                                ),
                            )
                        }
                    }
                    else -> when (screen) {
                        // Confirm in the info panel tunes to the highlighted recent channel; with
                        // none highlighted it opens the actions panel on its first entry.
                        PanelState.INFO -> {
                            val picked = channels.getOrNull(recentIndex)
                            if (picked != null) {
                                highlightedRecentId = null
                                screen = PanelState.BANNER
                                onChannelSelected(picked)
                            } else {
                                focusedIndex = 0
                                screen = PanelState.ACTIONS
                            }
                        }
                        PanelState.ACTIONS -> {
                            // getOrNull guards against a focusedIndex left past the end after the
                            // action list shrank.
                            val action = actions.getOrNull(focusedIndex)
                            if (action != null) {
                                handleTopBarAction(
                                    channel,
                                    onChannelLongPressed,
                                    hideOverlay,
                                    channels,
                                    onChannelSelected,
                                    showOverlay,
                                    onRefresh,
                                    archiveListState,
                                    screenState,
                                    showControlsState,
                                    action,
                                )
                            }
                        }
                        // Listed only so the when stays exhaustive; these screens already returned
                        // false before reaching here.
                        PanelState.LIST, PanelState.ARCHIVE -> {}
                        // Confirm on the bare video or the banner opens the info panel with no
                        // recent channel highlighted.
                        PanelState.HIDDEN, PanelState.BANNER -> {
                            highlightedRecentId = null
                            screen = PanelState.INFO
                        }
                    }
                }
                // Every key that reaches this point is consumed.
                true
            }
            .focusable(),
    ) {
        // Drawn first so every overlay is stacked above the video.
        VideoSurface(player, Modifier.fillMaxSize(), scaleMode, false)
        val strings = LocalContentType.current
        // The placeholder is driven by deadlineAt, which the subtitles action sets, and it clears
        // that value itself through the callback.
        NoSubtitlesPlaceholder(deadlineAt) { deadlineAt = null }
        // The options dialog replaces every panel, the banner included, while it is open.
        if (showControls) {
            PlayerOptionsDialog(player, { showControls = false }, scaleMode, onScaleChanged)
        } else {
            // The archive overlay is drawn in addition to the PlayingBar below, because ARCHIVE is
            // neither LIST nor HIDDEN.
            if (screen == PanelState.ARCHIVE) {
                ArchiveOverlay(
                    channel?.name ?: "",
                    archiveList,
                    archiveLoading,
                    { past ->
                        hideOverlay()
                        onArchiveSelected(past)
                    },
                    { hideOverlay() },
                    markInteraction,
                    isLoading,
                )
            }
            if (screen == PanelState.LIST) {
                // The channel list replaces the PlayingBar instead of covering it.
                ChannelOverlay(
                    groupName,
                    favourites,
                    groupChannels,
                    channel?.id,
                    programmeFor,
                    { listed -> progressFraction(listed, now) ?: 0f },
                    { picked ->
                        screen = PanelState.BANNER
                        // Picking the channel that is already playing only brings back the banner.
                        if (picked.id != channel?.id) {
                            onChannelSelected(picked)
                        }
                    },
                    onChannelLongPressed,
                    { hideOverlay() },
                    markInteraction,
                    groups,
                    query,
                    onQueryChanged,
                )
            } else if (screen != PanelState.HIDDEN) {
                // Titles fall back from programme title to channel name to the no-channels string;
                // the next entry reads "title · start time".
                PlayingBar(
                    NowPlaying(
                        channel?.let { ContentId.Channel(it.id) },
                        channel?.name ?: strings.noChannelsToShow(),
                        programme?.title ?: channel?.name ?: strings.noChannelsToShow(),
                        if (programme == null) strings.noProgrammeInfo() else null,
                        programme?.description,
                        nextProgramme?.let { it.title + " \u00b7 " + it.startsAt.formatTime() },
                        programme?.let { progressFraction(it, now) },
                        programme?.startsAt?.formatTime(),
                        programme?.endsAt?.formatTime(),
                    ),
                    strings.liveUpper(),
                    rememberFacts(player),
                    when (screen) {
                        PanelState.INFO -> strings.remoteHintFullScreen()
                        PanelState.ACTIONS -> strings.remoteHintNavigation()
                        else -> strings.buildHintText(remoteMapping)
                    },
                    screen.isDetailed,
                    "live-panel",
                    now.formatTime(),
                ) {
                    // The archive hint appears only in the info panel and only for channels that
                    // support catchup.
                    if (screen == PanelState.INFO && channel != null && channel.catchup) {
                        Text(
                            strings.archiveHoldHint(),
                            Modifier.testTag("keeps-its-past"),
                            color = colors.accent,
                            style = typography.metadata,
                        )
                    }
                    if (screen == PanelState.INFO && channels.isNotEmpty()) {
                        // Recent channels share the row equally; the one at recentIndex gets the
                        // accent highlight.
                        Column(
                            Modifier.testTag("overlay-info"),
                            verticalArrangement = Arrangement.spacedBy(Spacing.md),
                        ) {
                            Text(
                                strings.recentChannelsUpper(),
                                color = colors.muted,
                                style = typography.metadata,
                            )
                            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                                channels.forEachIndexed { index, recent ->
                                    Text(
                                        recent.name,
                                        Modifier
                                            .weight(1f)
                                            .testTag("recent-" + recent.id)
                                            .focusHighlight(index == recentIndex, color = colors.accent)
                                            .padding(horizontal = Spacing.sm, vertical = Spacing.md),
                                        color = colors.text,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = typography.body,
                                    )
                                }
                            }
                        }
                    } else if (screen == PanelState.INFO) {
                        // Keeps the info test tag present when there are no recent channels to
                        // show.
                        Spacer(Modifier.testTag("overlay-info"))
                    }
                    if (screen == PanelState.ACTIONS) {
                        Column(
                            Modifier.testTag("overlay-actions"),
                            verticalArrangement = Arrangement.spacedBy(Spacing.md),
                        ) {
                            // Rows follow the order of actions, so focusedIndex maps directly to
                            // the highlighted row.
                            actions.forEachIndexed { index, action ->
                                Text(
                                    action.localizedLabel(strings, channel, channels.firstOrNull(), showOverlay),
                                    Modifier
                                        .fillMaxWidth()
                                        .testTag("action-" + action.label)
                                        .focusHighlight(index == focusedIndex, color = colors.accent)
                                        .padding(horizontal = Spacing.lg, vertical = Spacing.sm),
                                    color = colors.text,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = typography.label,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Formats a millisecond duration as `H:MM:SS` or `M:SS`. */
fun formatDuration(millis: Long): String {
    // Integer division drops the sub-second part. Example: 3_723_999 ms gives 3723 s, shown as
    // "1:02:03"; 65_000 ms gives "1:05"; 999 ms gives "0:00".
    val totalSeconds = millis / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "$hours:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    } else {
        "$minutes:${seconds.toString().padStart(2, '0')}"
    }
}

private const val POSITION_POLL_MS = 500L

private const val FLASH_DURATION_MS = 5_000L

/**
 * Same key code as SubtitlesKey.
 */
private val menuKey = Key(175)
private lateinit var CONTROL_KEYS: Set<Key>

private const val noIndex = -1

private fun noOp() {}
private fun onSeekTo(positionMs: Long) {}
private fun onItemSelected(channel: ChannelListing) {}
private fun onItemLongPressed(channel: ChannelListing) {}
private fun onPastProgrammeClicked(programme: PastProgramme) {}
private fun onChannelSelected(mode: ScaleMode) {}
/**
 * Closes the overlay before starting playback, the same order PlayerOverlay uses for its archive
 * callback.
 */
private fun onArchiveProgrammeSelected(onClose: () -> Unit, onPlay: (PastProgramme) -> Unit, chosen: PastProgramme) {
  onClose()
  onPlay(chosen)
}
private fun onQueryChanged(query: String) {}
private fun onRetry() {}

// Applies a top bar action to the overlay state.
private fun handleTopBarAction(
    currentChannel: ChannelListing?,
    onReload: (ChannelListing) -> Unit,
    onShowMenu: () -> Unit,
    recentChannels: List<ChannelListing>,
    onChannelPicked: (ChannelListing) -> Unit,
    inPictureInPicture: Boolean,
    onEnterPictureInPicture: () -> Unit,
    archive: MutableState<List<PastProgramme>>,
    screen: MutableState<PanelState>,
    menuExpanded: MutableState<Boolean>,
    action: TopBarAction,
) {
    // As called from PlayerOverlay, onReload is onChannelLongPressed, onShowMenu is hideOverlay,
    // menuExpanded is the options-dialog flag, inPictureInPicture is showOverlay and
    // onEnterPictureInPicture is onRefresh.
    when (action) {
        TopBarAction.FAVOURITE -> if (currentChannel != null) {
            onReload(currentChannel)
        }
        TopBarAction.ARCHIVE -> {
            // The list is emptied before the panel opens, so the previous archive is not shown
            // while the load effect fetches the new one.
            setArchive(archive, emptyList())
            setScreen(screen, PanelState.ARCHIVE)
        }
        TopBarAction.OPTIONS -> {
            // Hiding the overlay first means that when the dialog closes, no panel is left showing
            // under it.
            onShowMenu()
            setExpanded(menuExpanded, true)
        }
        TopBarAction.PREVIOUS -> {
            // With no recent channels, nothing is tuned and only the banner is shown.
            recentChannels.firstOrNull()?.let { onChannelPicked(it) }
            setScreen(screen, PanelState.BANNER)
        }
        // onRefresh runs only while showOverlay is false.
        TopBarAction.UPDATE -> if (!inPictureInPicture) {
            onEnterPictureInPicture()
        }
    }
}

private fun seekBy(
    onSeek: (Int) -> Unit,
    query: MutableState<String?>,
    screen: MutableState<PanelState>,
    steps: Int,
) {
    // Clears the highlighted recent channel and drops back to the banner before stepping, so the
    // new channel opens with the plain banner. steps is passed through unchanged, -1 or 1 from the
    // callers here.
    setQuery(query, null)
    setScreen(screen, PanelState.BANNER)
    onSeek(steps)
}

// Applies a remote key press to the overlay state.
private fun handleRemoteKey(
    visibleChannels: List<ChannelListing>,
    onShowMenu: () -> Unit,
    currentChannel: ChannelListing?,
    onReload: (ChannelListing) -> Unit,
    onPlayPause: () -> Unit,
    subtitleState: () -> OnOffState?,
    onSeek: (Int) -> Unit,
    query: MutableState<String?>,
    screen: MutableState<PanelState>,
    index: MutableState<Int>,
    menuExpanded: MutableState<Boolean>,
    recentChannels: List<ChannelListing>,
    onChannelPicked: (ChannelListing) -> Unit,
    inPictureInPicture: Boolean,
    onEnterPictureInPicture: () -> Unit,
    archive: MutableState<List<PastProgramme>>,
    deadline: MutableState<Long?>,
    key: RemoteKey,
) {
    // As called from PlayerOverlay, visibleChannels is favourites, onShowMenu is hideOverlay,
    // onReload is onChannelLongPressed, onPlayPause is onExit, onSeek is onChannelStep, query is
    // the highlighted recent id and menuExpanded is the options-dialog flag.
    when (key) {
        RemoteKey.NONE -> Unit
        RemoteKey.PREVIOUS_CHANNEL -> seekBy(onSeek, query, screen, -1)
        RemoteKey.NEXT_CHANNEL -> seekBy(onSeek, query, screen, 1)
        // Nothing happens when visibleChannels is empty.
        RemoteKey.CHANNEL_LIST -> if (visibleChannels.isNotEmpty()) {
            setQuery(query, null)
            setScreen(screen, PanelState.LIST)
        }
        RemoteKey.PROGRAMME_INFO -> {
            setQuery(query, null)
            setScreen(screen, PanelState.INFO)
        }
        RemoteKey.ACTIONS -> {
            setQuery(query, null)
            // The actions panel always opens focused on its first entry.
            setIndex(index, 0)
            setScreen(screen, PanelState.ACTIONS)
        }
        RemoteKey.OPTIONS -> {
            onShowMenu()
            setExpanded(menuExpanded, true)
        }
        // Reuses the top-bar PREVIOUS action: tunes the first recent channel, if there is one, and
        // shows the banner.
        RemoteKey.LAST_CHANNEL -> handleTopBarAction(
            currentChannel,
            onReload,
            onShowMenu,
            recentChannels,
            onChannelPicked,
            inPictureInPicture,
            onEnterPictureInPicture,
            archive,
            screen,
            menuExpanded,
            TopBarAction.PREVIOUS,
        )
        // Unlike the top-bar FAVOURITE action, this also brings the banner back.
        RemoteKey.FAVOURITE -> {
            if (currentChannel != null) {
                onReload(currentChannel)
            }
            setScreen(screen, PanelState.BANNER)
        }
        // STOP calls onPlayPause, which PlayerOverlay fills with onExit.
        RemoteKey.STOP -> onPlayPause()
        // Only a NONE subtitle state stamps the deadline with the current wall-clock time; any
        // other state, or a null from the provider, leaves it unchanged.
        RemoteKey.SUBTITLES -> if (subtitleState() == OnOffState.NONE) {
            setDeadline(deadline, System.currentTimeMillis())
        }
    }
}

/**
 * Disposal clears the pending flag set by bindToggle; a null toggle makes both steps no-ops.
 */
private data class BindEffect(val effect: ToggleState?) : DisposableEffectResult {
  override fun dispose() {
    effect?.isPending = false
  }
}

/**
 * Sets the flag immediately, and the returned result undoes it when the effect leaves composition
 * or is re-keyed.
 */
private fun DisposableEffectScope.bindToggle(toggle: ToggleState?, pending: Boolean): DisposableEffectResult {
  toggle?.isPending = pending
  return BindEffect(toggle)
}

private fun defaultPlaybackState() = OnOffState.NONE

private fun Programme?.computeProgress(now: Instant) = progressFraction(this, now)

/**
 * Stamps the current instant, the same way markInteraction refreshes playWindowOpenedAt.
 */
private fun touchStamp(stamp: MutableState<Instant>) {
  setStamp(stamp, Instant.now())
}

/**
 * Hides the screen and then clears the query, like hideOverlay does for the highlighted recent
 * channel.
 */
private fun hidePanel(screen: MutableState<PanelState>, query: MutableState<String?>) {
  setScreen(screen, PanelState.HIDDEN)
  setQuery(query, null)
}

// Back press: collapses the menu first, otherwise closes the open panel or leaves.
private fun handleBack(
    onClosePanel: () -> Unit,
    onExit: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    screen: MutableState<PanelState>,
) {
  // The expanded menu takes priority, then a detailed panel, and onExit runs only when neither is
  // open.
  if (getExpanded(menuExpanded)) {
    setExpanded(menuExpanded, false)
  } else if (getScreen(screen).isDetailed) {
    onClosePanel()
  } else {
    onExit()
  }
}

private fun clearDeadline(deadline: MutableState<Long?>) {
  setDeadline(deadline, null)
}

private fun closeMenu(menuExpanded: MutableState<Boolean>) {
  setExpanded(menuExpanded, false)
}

private fun invokeCallback(callback: () -> Unit) {
  callback()
}

// Shows the banner and switches only when another channel was chosen.
private fun onChannelChosen(
    currentChannel: ChannelListing?,
    onChannelPicked: (ChannelListing) -> Unit,
    screen: MutableState<PanelState>,
    chosen: ChannelListing,
) {
  // The banner is set even when nothing switches; a null current channel means any choice is
  // passed on.
  setScreen(screen, PanelState.BANNER)
  if (chosen.id != currentChannel?.id) {
    onChannelPicked(chosen)
  }
}

private fun invokeHandler(handler: () -> Unit) {
  handler()
}

/**
 * These accessors read and write MutableState.value, so writes made from plain functions still
 * trigger recomposition of the composables that read them.
 */
private fun getScreen(state: MutableState<PanelState>): PanelState = state.value

private fun setScreen(state: MutableState<PanelState>, v: PanelState) {
  state.value = v
}

private fun getStamp(state: MutableState<Instant>): Instant = state.value

private fun setStamp(state: MutableState<Instant>, v: Instant) {
  state.value = v
}

private fun getExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setExpanded(state: MutableState<Boolean>, v: Boolean) {
  state.value = v
}

private fun getQuery(state: MutableState<String?>): String? = state.value

private fun setQuery(state: MutableState<String?>, v: String?) {
  state.value = v
}

private fun getIndex(state: MutableState<Int>): Int = state.value

private fun setIndex(state: MutableState<Int>, v: Int) {
  state.value = v
}

private fun getDeadline(state: MutableState<Long?>): Long? = state.value

private fun setDeadline(state: MutableState<Long?>, v: Long?) {
  state.value = v
}

private fun getArchive(state: MutableState<List<PastProgramme>>): List<PastProgramme> = state.value

private fun setArchive(state: MutableState<List<PastProgramme>>, v: List<PastProgramme>) {
  state.value = v
}

private fun getArchiveOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setArchiveOpen(state: MutableState<Boolean>, v: Boolean) {
  state.value = v
}
