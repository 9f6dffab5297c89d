package androidx.activity.compose

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * The window's Back dispatcher: a Back key that no screen consumed goes to the topmost
 * [BackHandler] registered in [stack], which the window provides as [localBackStack].
 */
class a_2 {
    val stack = BackHandlerStack()

    /**
     * Back acts on release; the press is consumed too while a handler is registered. With no
     * handler, Back moves focus out of the current group instead.
     */
    fun onKeyEvent(event: KeyEvent, focusManager: FocusManager?): Boolean {
        if (event.key != Key.Back) return false
        if (event.type != KeyEventType.KeyUp) return stack.hasEntries()
        return stack.dispatchBack() || focusManager?.moveFocus(FocusDirection.Exit) == true
    }
}
