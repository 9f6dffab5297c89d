package com.sytatec.iptvplayer

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.sytatec.iptvplayer.ui.AttemptTracker
import com.sytatec.iptvplayer.ui.ToggleState

/**
 * Full screen from the keyboard, ahead of every screen: F11 switches it and Esc leaves it.
 * Out of full screen, Esc stands in for the remote's Back key, whatever holds the focus: it is
 * sent on through [BackKeyHandler] by [sendKey].
 * The release of a key that acted is consumed with its press, so it reaches no Back handler.
 * Every press is also counted in [AttemptTracker], which gives the screens the repeat count and
 * the time the key went down; AWT reports neither.
 */
class WindowKeyState(private val sendKey: (java.awt.event.KeyEvent, Int) -> Unit) {
    private var heldKey: Key? = null
    private val backKey = BackKeyHandler()

    fun onPreviewKeyEvent(event: KeyEvent, fullScreen: ToggleState): Boolean {
        when (event.type) {
            KeyEventType.KeyDown -> AttemptTracker.recordAttempt(event.key.nativeKeyCode)
            KeyEventType.KeyUp -> AttemptTracker.reset(event.key.nativeKeyCode)
        }
        if (event.type == KeyEventType.KeyUp) {
            if (event.key != heldKey) return false
            heldKey = null
            return true
        }
        if (event.type != KeyEventType.KeyDown) return false
        when {
            // A held F11 repeats its press; only the first one switches.
            event.key == Key.F11 -> if (heldKey != Key.F11) fullScreen.toggle()
            event.key == Key.Escape && fullScreen.committedValue -> fullScreen.update(false)
            event.key == heldKey -> Unit
            event.key == Key.Escape -> extractKeyEvent(event.nativeKeyEvent)?.let { backKey.dispatch(it, sendKey) }
            else -> return false
        }
        heldKey = event.key
        return true
    }
}
