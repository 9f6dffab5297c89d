/*
 * Draws the VOD playback overlay in Compose: a channel badge, short notes, a no-subtitles note and
 * the transport controls drawn over the video surface. PlaybackControls owns all of the screen's
 * state. It reads the position from the player, adds up seek steps while a seek key is held, and
 * sends a single onSeek when the key is released. Remote keys go through one onPreviewKeyEvent
 * handler. While the options dialog is showing, that handler passes every key except the menu key
 * through to the dialog. The small private functions at the end only read or write Compose state
 * holders, so the caller keeps ownership of each holder.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Spacing
import kotlinx.coroutines.delay
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.media3.common.Player
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.playback.PlaybackRetryPolicy
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalAppColors
import com.sytatec.iptvplayer.ui.theme.LocalAppDimens
import java.time.Instant
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

private const val FIVE_SECONDS_MS = 5000L

private const val NO_INDEX = -1

/**
 * The top-right channel badge. [fading] keeps it in the tree for the exit
 * animation while fading it out, after the showing [badge] has been consumed.
 */
@Composable
private fun BoxScope.ChannelBadge(badge: ChannelBadge?, fading: ChannelBadge?, visible: Boolean) {
    // The badge being shown takes precedence. Once it has been consumed and is null, the fading
    // copy keeps the text on screen while the fade-out runs.
    val shown = badge ?: fading
    AnimatedVisibility(
        visible = visible && shown != null,
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(top = Spacing.lg, end = Spacing.lg),
        enter = fadeIn(tween(140)),
        exit = fadeOut(tween(220)),
    ) {
        // During the exit animation this block is still composed, so it can read the fading value
        // even though visible is already false.
        shown?.let { b ->
            LabelBadge("${b.channelNumber}  ${b.channelName}", Modifier.testTag("channel-badge"))
        }
    }
}

/**
 * A transient top-center note.
 * [fading] keeps the content in the tree for the brief fade after the caller consumed it.
 */
@Composable
private fun BoxScope.TransientPlayerNote(text: String?, fading: String?, visible: Boolean, testTag: String) {
    // This works the same way as the channel badge: the fading text stands in after the caller
    // clears the current text, so the 180 ms fade-out still has something to draw.
    val shown = text ?: fading
    AnimatedVisibility(
        visible = visible && shown != null,
        modifier = Modifier.align(Alignment.TopCenter).padding(top = Spacing.lg),
        enter = fadeIn(tween(140)),
        exit = fadeOut(tween(180)),
    ) {
        shown?.let { t ->
            LabelBadge(t, Modifier.testTag(testTag))
        }
    }
}

/**
 * Shows the no-subtitles note while [deadline] is set and calls [onTimeout]
 * 2.5 seconds after it was set.
 */
@Composable
internal fun BoxScope.NoSubtitlesPlaceholder(deadline: Long?, onTimeout: () -> Unit) {
    // The deadline is used only as the effect key. A new timestamp cancels the running wait and
    // starts a fresh 2.5 s wait. The wait is counted from when the effect launches, not from the
    // stored time.
    LaunchedEffect(deadline) {
        if (deadline == null) return@LaunchedEffect
        delay(2500L)
        onTimeout()
    }
    // The early return sits after the LaunchedEffect, so the effect is registered on every
    // composition, including when the deadline is null.
    if (deadline == null) return
    LabelBadge(
        LocalContentType.current.noSubtitlesMessage(),
        Modifier.align(Alignment.TopCenter).padding(top = Spacing.lg).testTag("no-subtitles"),
    )
}

private val DIRECTION_KEYS = setOf(
    Key.DirectionLeft,
    Key.DirectionRight,
    Key.DirectionUp,
    Key.DirectionDown,
)

/**
 * The handler checks this key before looking at overlayVisible, so it is handled even while the
 * options dialog is open.
 */
private val menuKey = Key(175)

private val CONTROL_KEYS: Set<Key> = setOf(Key.ChannelUp, Key.ChannelDown)

/**
 * Maps a long-pressed key to its button. Centre, Enter and NumPadEnter all give LONG_OK. Any other
 * key gives null, so the caller can ignore it.
 */
internal fun mapLongKeyToDirection(key: Key): RemoteButton? = when (key) {
    Key.DirectionLeft -> RemoteButton.LONG_LEFT
    Key.DirectionRight -> RemoteButton.LONG_RIGHT
    Key.DirectionUp -> RemoteButton.LONG_UP
    Key.DirectionDown -> RemoteButton.LONG_DOWN
    Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> RemoteButton.LONG_OK
    else -> null
}

/**
 * VOD transport controls over the player surface. Polls and reports playback position and
 * turns remote keys into seeks, play/pause, the options panel and back.
 */
@Composable
internal fun PlaybackControls(
    state: VodTitle,
    player: Player?,
    /** Time shown in the bar's time label. */
    instant: Instant,
    onSelect: () -> Unit,
    onSeek: (Long) -> Unit,
    onBack: () -> Unit,
    config: ScaleMode,
    onQualityChanged: (ScaleMode) -> Unit,
    locked: Boolean,
    /** The menu key only records a deadline while this returns [OnOffState.NONE]. */
    modeProvider: () -> OnOffState?
) {
    val colors = LocalAppColors.current
    val dimens = LocalAppDimens.current
    // This supplies the playback phase. The phase decides whether the controls stay up while
    // paused and which status badge the bar shows.
    val controller = LocalPlaybackState.current
    val strings = LocalContentType.current
    val focusRequester = remember { FocusRequester() }

    // Each new Instant stored here relaunches the hide timer below, which restarts the five-second
    // countdown.
    var lastInteraction by remember { mutableStateOf(Instant.now()) }
    // The menu key sets this to the current time; the no-subtitles note is shown while it is
    // non-null and clears it again after its timeout.
    var deadlineMs by remember { mutableStateOf<Long?>(null) }
    var enabled by remember { mutableStateOf(true) }
    var overlayVisible by remember { mutableStateOf(false) }
    // This is set on a confirm-key press, so onSelect runs only for a release whose press this
    // screen actually saw.
    var menuOpen by remember { mutableStateOf(false) }
    // This holds the player's currentPosition exactly as read. It is clamped and subtracted
    // against durationMs, so both values are in the player's unit.
    var positionSeconds by remember { mutableLongStateOf(0) }
    var durationMs by remember { mutableLongStateOf(0) }
    // This is the signed total of the seek steps taken since the seek key was pressed. It stays at
    // 0 when no seek is in progress.
    var pendingSeek by remember { mutableLongStateOf(0) }

    // Controls show after a recent interaction and whenever playback is paused.
    val showControls = enabled || controller.phase == PlaybackState.PAUSED

    /** Takes focus back whenever the options panel is closed and the overlay isn't locked. */
    LaunchedEffect(overlayVisible, locked) {
        // Focus is taken back only when neither the dialog nor the lock is holding the screen.
        if (!overlayVisible && !locked) {
            focusRequester.requestFocusRepeatedly()
        }
    }

    BackHandler(enabled = true) {
        // Back first closes the options dialog, and only leaves the screen when the dialog is
        // already closed.
        if (overlayVisible) overlayVisible = false else onBack()
    }

    /** Shows the controls and hides them again five seconds after the last interaction. */
    LaunchedEffect(lastInteraction) {
        // This also runs on first composition, so the controls show for five seconds when the
        // screen opens.
        enabled = true
        delay(FLASH_DURATION_MS)
        enabled = false
    }

    /** Polls position and duration off the player while the controls are showing. */
    LaunchedEffect(player, showControls) {
        // The effect is keyed on showControls, so the condition stays the same for the effect's
        // lifetime. The loop runs until hiding or showing the controls, or a new player,
        // relaunches the effect.
        while (player != null && showControls) {
            positionSeconds = player.currentPosition.coerceAtLeast(0)
            durationMs = player.duration.coerceAtLeast(0)
            delay(POSITION_POLL_MS)
        }
    }

    val doubleTapState = DoubleTapStateLocal.current
    DisposableEffect(doubleTapState, !overlayVisible && !locked) {
        onDispose { }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.videoSurface)
            .testTag("fullscreen")
            .doubleTapModifier(doubleTapState, enabled = !overlayVisible && !locked)
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { event ->
                val down = event.type == KeyEventType.KeyDown
                val up = event.type == KeyEventType.KeyUp
                when (event.key) {
                    menuKey -> {
                        // Only a release records the deadline. The press still returns true, so it
                        // is consumed as well.
                        if (up && modeProvider() == OnOffState.NONE) {
                            deadlineMs = System.currentTimeMillis()
                        }
                        true
                    }
                    else -> when {
                        // While the dialog is open, returning false lets every other key reach the
                        // dialog.
                        overlayVisible -> false
                        event.key == Key.DirectionLeft || event.key == Key.DirectionRight ||
                            event.key == Key.MediaFastForward || event.key == Key.MediaRewind -> {
                            if (down) {
                                // Each press and each auto-repeat adds one step, and its size
                                // comes from the repeat count. Holding the key therefore builds a
                                // larger total before release.
                                val step = PlaybackRetryPolicy.delayForAttempt(event.repeatCount())
                                val reverse = event.key == Key.DirectionLeft || event.key == Key.MediaRewind
                                pendingSeek += if (reverse) -step else step
                                lastInteraction = Instant.now()
                            }
                            // On release, one onSeek carries the whole total. The local position
                            // is moved to the clamped target straight away, so the bar doesn't
                            // jump back before the next poll. The total is then reset.
                            if (up && pendingSeek != 0L) {
                                onSeek(pendingSeek)
                                positionSeconds = PlaybackRetryPolicy.clampPosition(
                                    positionSeconds,
                                    pendingSeek,
                                    durationMs.takeIf { it > 0L }
                                )
                                pendingSeek = 0
                            }
                            true
                        }
                        event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter -> {
                            // The press only arms the confirm action; the release performs it.
                            if (down)
                                menuOpen = true

                            if (up && menuOpen) {
                                menuOpen = false
                                onSelect()
                                lastInteraction = Instant.now()
                            }
                            true
                        }
                        event.key == Key.MediaPlayPause || event.key == Key.MediaPlay || event.key == Key.MediaPause -> {
                            if (up) {
                                onSelect()
                                lastInteraction = Instant.now()
                            }
                            true
                        }
                        event.key == Key.DirectionDown -> {
                            // Down opens the options dialog. From then on the dialog gets the
                            // keys, as noted above.
                            if (up) overlayVisible = true
                            true
                        }
                        event.key == Key.DirectionUp -> {
                            if (up) {
                                lastInteraction = Instant.now()
                            }
                            true
                        }
                        event.key == Key.Back -> {
                            if (up)
                                onBack()
                            true
                        }
                        else -> false
                    }
                }
            }
            .focusable()
    ) {
        VideoSurface(player, Modifier.fillMaxSize(), config, false)
        NoSubtitlesPlaceholder(deadlineMs) { deadlineMs = null }
        when {
            overlayVisible -> PlayerOptionsDialog(player, { overlayVisible = false }, config, onQualityChanged)
            showControls -> {
                // Position with the pending seek applied.
                val position = PlaybackRetryPolicy.clampPosition(positionSeconds, pendingSeek, durationMs.takeIf { it > 0L })
                // Example: with the position at 30000 and durationMs at 120000, progress is 0.25
                // and the end label is "-" followed by formatDuration(90000). When the duration is
                // 0, the bar gets no progress and no end label.
                PlayingBar(
                    playing = NowPlaying(
                        title = state.title,
                        source = state.detail ?: strings.filmLabel(),
                        artwork = state.artwork,
                        progress = if (durationMs > 0) position.toFloat() / durationMs else null,
                        startLabel = formatDuration(position),
                        endLabel = if (durationMs > 0) "-${formatDuration((durationMs - position).coerceAtLeast(0))}" else null
                    ),
                    facts = rememberFacts(player),
                    badge = when (controller.phase) {
                        // Any phase not listed here gives an empty badge text.
                        PlaybackState.PAUSED -> strings.pausedUpper()
                        PlaybackState.BUFFERING -> strings.loadingUpper()
                        PlaybackState.RECONNECTING -> strings.reconnectingUpper()
                        PlaybackState.PLAYING -> strings.playingUpper()
                        else -> ""
                    },
                    hint = strings.remoteHintPlayback(),
                    clockText = instant.formatTime(),
                    focused = true,
                    panelTag = "vod-controls"
                )
            }
        }
    }
}

private const val POSITION_POLL_MS = 500L

private const val FLASH_DURATION_MS = 5_000L



/**
 * Sets the pending flag only when an effect is given. It returns a handle in every case, including
 * when effect is null.
 */
private fun bindEffect(effect: ToggleState?, enabled: Boolean, scope: DisposableEffectScope): DisposableEffectResult {
  effect?.isPending = enabled
  return StopHandle(effect)
}

/**
 * Each function below only reads or writes one Compose state holder. Writing to a holder causes
 * any composition that reads it to recompose.
 */
private fun readInstant(state: MutableState<Instant>): Instant {
  return state.value
}

private fun setStartedAt(state: MutableState<Instant>, value: Instant) {
  state.value = value
}

private fun isPending(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setPending(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun isConfirming(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setConfirming(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun isFlashing(state: MutableState<Boolean>): Boolean {
  return state.value
}

private fun setFlashing(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun readElapsed(state: MutableLongState): Long {
  return state.longValue
}

private fun writeElapsed(state: MutableLongState, value: Long) {
  state.longValue = value
}

private fun readMillis(state: MutableLongState): Long {
  return state.longValue
}

private fun writeMillis(state: MutableLongState, value: Long) {
  state.longValue = value
}

private fun readPosition(state: MutableLongState): Long {
  return state.longValue
}

private fun writePosition(state: MutableLongState, value: Long) {
  state.longValue = value
}

private fun readDeadline(state: MutableState<Long?>): Long? {
  return state.value
}

private fun setDeadline(state: MutableState<Long?>, value: Long?) {
  state.value = value
}

// Closes an open confirmation first; the action only runs when none is shown.
private fun runOrDismiss(action: () -> Unit, confirming: MutableState<Boolean>) {
  if (isConfirming(confirming)) setConfirming(confirming, false)
  else action()
}

/**
 * Setting the deadline to null makes NoSubtitlesPlaceholder return before drawing, which hides the
 * note.
 */
private fun clearDeadline(state: MutableState<Long?>) {
  setDeadline(state, null)
}

private fun dismissConfirming(state: MutableState<Boolean>) {
  setConfirming(state, false)
}
