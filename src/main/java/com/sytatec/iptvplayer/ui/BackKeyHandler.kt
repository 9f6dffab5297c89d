/*
 * Builds a key listener that, while unlocked with settings closed and the content pane showing,
 * takes the Back key, switches to the groups pane and refocuses the given requester.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Back in the content pane returns to the groups pane and focuses it again.
fun backKeyHandler(
    locked: Boolean,
    scope: CoroutineScope,
    settingsOpen: MutableState<Boolean>,
    panelState: MutableState<PaneKind>,
    requester: FocusRequester,
): (KeyEvent) -> Boolean = { event ->
    if (!locked && !settingsOpen.value && panelState.value == PaneKind.CONTENT && event.key == Key.Back) {
        // Key-down is consumed but ignored, so the pane switches only once, on release, and
        // neither half of the press reaches other handlers.
        if (event.type == KeyEventType.KeyUp) {
            panelState.value = PaneKind.GROUPS
            scope.launch { requestFocusRepeatedly(requester) }
        }
        true
    } else {
        false
    }
}
