package com.sytatec.iptvplayer

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode
import java.awt.event.KeyEvent

/**
 * Turns a press that follows the previous one within [DEBOUNCE_MS] into DirectionLeft;
 * other presses are sent on as Back.
 */
internal class BackKeyHandler {

    private var lastPressMillis = 0L

    /**
     * [send] receives the original event and the AWT keycode to dispatch (Back or DirectionLeft).
     */
    fun dispatch(original: KeyEvent, send: (KeyEvent, Int) -> Unit) {
        val now = System.currentTimeMillis()
        // lastPressMillis starts at 0, so the very first press is always Back. Every press
        // restarts the window: presses at 0 s, 1.5 s and 3 s give Back, Left, Left.
        val suppress = now - lastPressMillis < DEBOUNCE_MS
        lastPressMillis = now
        val code = if (suppress) Key.DirectionLeft.nativeKeyCode else Key.Back.nativeKeyCode
        send(original, code)
    }

    private companion object {
        const val DEBOUNCE_MS = 2_000L
    }
}
