/*
 * Builds one key listener for the home screen that takes the first case matching the shared states
 * and the key. Left in a live section's content pane returns to groups. Back from groups in any
 * other section goes home. Left on home, or while locked, moves focus or opens the menu. Back
 * while locked calls onBack. Each handled case changes the shared states and consumes the event,
 * and any other event returns false so other handlers receive it.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun homeKeyHandler(
    locked: Boolean,
    scope: CoroutineScope,
    backEnabled: Boolean,
    focusManager: FocusManager,
    onOpenMenu: () -> Unit,
    onBack: () -> Unit,
    section: MutableState<MainDestination>,
    panelState: MutableState<PaneKind>,
    settingsOpen: MutableState<Boolean>,
    menuActivityTypeOpen: MutableState<Boolean>,
    requester: FocusRequester,
): (KeyEvent) -> Boolean = { event ->
    when {
        // This case acts on key-down so the pane changes as the press starts; the matching key-up
        // still returns true.
        section.value in liveSections && panelState.value == PaneKind.CONTENT &&
            !locked && !settingsOpen.value && !menuActivityTypeOpen.value && event.key == Key.DirectionLeft -> {
            if (event.type == KeyEventType.KeyDown) {
                panelState.value = PaneKind.GROUPS
                scope.launch { requestFocusRepeatedly(requester) }
            }
            true
        }
        // When back is enabled, Back goes home only from the groups pane, so from content the
        // other Back handler first returns to groups.
        backEnabled && section.value != MainDestination.HOME && !locked && panelState.value == PaneKind.GROUPS &&
            !settingsOpen.value && !menuActivityTypeOpen.value && event.key == Key.Back -> {
            if (event.type == KeyEventType.KeyUp) section.value = MainDestination.HOME
            true
        }
        // Left at the edge of the home screen opens the menu.
        section.value == MainDestination.HOME && !settingsOpen.value && !menuActivityTypeOpen.value &&
            event.key == Key.DirectionLeft -> {
            // The menu opens only when focus cannot move further left; key-up returns false and
            // passes on.
            if (event.type == KeyEventType.KeyDown && !focusManager.moveFocus(FocusDirection.Left)) onOpenMenu()
            event.type == KeyEventType.KeyDown
        }
        // Locked mode skips the section and pane checks; with settings open it handles no key
        // here.
        locked && !settingsOpen.value -> when (event.key) {
            Key.DirectionLeft -> {
                if (event.type == KeyEventType.KeyDown && !focusManager.moveFocus(FocusDirection.Left)) onOpenMenu()
                event.type == KeyEventType.KeyDown
            }
            Key.Back -> {
                // onBack fires on release, and the press returns true for both down and up.
                if (event.type == KeyEventType.KeyUp) onBack()
                true
            }
            else -> false
        }
        else -> false
    }
}
