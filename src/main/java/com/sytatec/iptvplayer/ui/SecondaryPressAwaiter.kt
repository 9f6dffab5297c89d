/*
 * Watches pointer events and runs the current action each time a press arrives with the secondary
 * button held.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed

internal class SecondaryPressAwaiter(
    private val currentAction: State<() -> Unit>,
) {
    // Restricted suspension: awaitPointerEvent may only be called with the scope as receiver.
    suspend fun AwaitPointerEventScope.await() {
        // Loops until the surrounding coroutine is cancelled, so it never returns normally.
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            val isSecondaryPress = event.type == PointerEventType.Press && event.buttons.isSecondaryPressed
            // The State is read at press time, so a replaced action takes effect without
            // restarting the loop.
            if (isSecondaryPress) currentAction.value()
        }
    }
}
