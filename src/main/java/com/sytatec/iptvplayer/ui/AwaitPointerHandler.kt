/*
 * Holds a pointer-input coroutine suspended in an endless await loop; no event is consumed, so
 * events still reach other handlers, and cancelling the coroutine ends the loop.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Awaits pointer events forever without reacting to them.
internal object AwaitPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                awaitPointerEvent()
            }
        }
    }
}
