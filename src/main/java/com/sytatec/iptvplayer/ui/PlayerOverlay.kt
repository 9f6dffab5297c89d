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

private const val FIVE_SECONDS_MS = 5000L

private const val NO_INDEX = -1

/**
 * The top-right channel badge. [fading] keeps it in the tree for the exit
 * animation while fading it out, after the showing [badge] has been consumed.
 */
@Composable
private fun BoxScope.ChannelBadge(badge: ChannelBadge?, fading: ChannelBadge?, visible: Boolean) {
    // A showing badge takes priority; once it is consumed, fading supplies the text the exit fade
    // still draws.
    val shown = badge ?: fading
    AnimatedVisibility(
        visible = visible && shown != null,
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(top = Spacing.lg, end = Spacing.lg),
        enter = fadeIn(tween(140)),
        exit = fadeOut(tween(220)),
    ) {
        // The content can still compose during the exit even when both inputs are null, so a null
        // shown renders nothing.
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
    // Same fallback as the channel badge, so the fade-out keeps its text.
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
private fun BoxScope.NoSubtitlesPlaceholder(deadline: Long?, onTimeout: () -> Unit) {
    // Keyed on deadline, so each new deadline cancels the pending timer and restarts the 2.5 s
    // wait; a null deadline just cancels it.
    LaunchedEffect(deadline) {
        if (deadline == null) return@LaunchedEffect
        delay(2500L)
        onTimeout()
    }
    // Unlike the other notes this has no fade, so it disappears the moment deadline becomes null.
    if (deadline == null) return
    LabelBadge(
        AppStrings.current.noSubtitlesMessage,
        Modifier.align(Alignment.TopCenter).padding(top = Spacing.lg).testTag("no-subtitles"),
    )
}

private val DIRECTION_KEYS = setOf(
    Key.DirectionLeft,
    Key.DirectionRight,
    Key.DirectionUp,
    Key.DirectionDown,
)

private val menuKey = Key(175)

private val CONTROL_KEYS: Set<Key> = setOf(Key.ChannelUp, Key.ChannelDown)

private fun mapLongKeyToDirection(key: Key): RemoteButton? = when (key) {
    Key.DirectionLeft -> RemoteButton.LONG_LEFT
    Key.DirectionRight -> RemoteButton.LONG_RIGHT
    Key.DirectionUp -> RemoteButton.LONG_UP
    Key.DirectionDown -> RemoteButton.LONG_DOWN
    // All three confirm keys collapse into a single long-OK action; other keys give null.
    Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> RemoteButton.LONG_OK
    else -> null
}
