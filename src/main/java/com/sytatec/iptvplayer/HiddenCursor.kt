package com.sytatec.iptvplayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import com.sytatec.iptvplayer.playback.PlaybackState
import java.awt.GraphicsEnvironment
import java.awt.Point
import java.awt.Toolkit
import java.awt.image.BufferedImage
import kotlinx.coroutines.delay

private const val HIDE_DELAY_MS = 2_500L

// A transparent 1x1 cursor, shown in place of the pointer while it is hidden. Made on first use;
// a headless JVM has no pointer to hide.
internal val hiddenCursorIdle: PointerIcon by lazy {
    if (GraphicsEnvironment.isHeadless()) return@lazy PointerIcon.Default
    val blank = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
    PointerIcon(
        Toolkit.getDefaultToolkit().createCustomCursor(blank, Point(0, 0), "hidden")
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun Modifier.hideCursorIdle(
    pointer: PointerIconState,
    hideEnabled: Boolean,
    nanoTime: () -> Long = System::nanoTime
): Modifier {
    // The timestamps are only used to change the effect key. They are never compared, so any
    // distinct value per move works.
    var lastActivityNanos by remember { mutableStateOf(0L) }
    // Keyed on lastActivityNanos, so each pointer move cancels the pending hide and starts a fresh
    // countdown. Turning hideEnabled off also restarts it.
    LaunchedEffect(hideEnabled, lastActivityNanos) {
        // This runs first on every restart, so motion or disabling shows the default pointer again
        // before any wait.
        pointer.resetIcon()
        if (!hideEnabled) return@LaunchedEffect
        delay(HIDE_DELAY_MS)   // any further motion changes lastActivityNanos -> restart
        pointer.hide()
    }
    return this
        .onPointerEvent(PointerEventType.Move) { lastActivityNanos = nanoTime() }
        .pointerHoverIcon(pointer.icon, overrideDescendants = pointer.hasIcon)
}

/** True while a stream is buffering, playing, paused or reconnecting. */
internal fun PlaybackState.isActive(): Boolean = when (this) {
    PlaybackState.PLAYING, PlaybackState.PAUSED, PlaybackState.BUFFERING,
    PlaybackState.RECONNECTING -> true
    PlaybackState.IDLE, PlaybackState.ENDED, PlaybackState.FAILED -> false
}
