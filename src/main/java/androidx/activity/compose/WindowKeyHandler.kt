package androidx.activity.compose

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * The window's handler for the keys no screen consumed: the arrows move focus the way a remote's
 * D-pad does, and Back goes to the topmost [BackHandler] registered in [stack], which the window
 * provides as [localBackStack].
 */
class WindowKeyHandler {
    val stack = BackHandlerStack()

    /** Back acts on release; its press is consumed too while a handler is registered. */
    fun onKeyEvent(event: KeyEvent, focusManager: FocusManager?): Boolean {
        val direction = when (event.key) {
            Key.DirectionUp -> FocusDirection.Up
            Key.DirectionDown -> FocusDirection.Down
            Key.DirectionLeft -> FocusDirection.Left
            Key.DirectionRight -> FocusDirection.Right
            else -> null
        }
        if (direction != null) {
            return event.type == KeyEventType.KeyDown && focusManager?.moveFocus(direction) == true
        }
        if (event.key != Key.Back) return false
        if (event.type != KeyEventType.KeyUp) return stack.hasEntries()
        return stack.dispatchBack()
    }
}
