package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Spacing
import java.time.format.DateTimeFormatter

private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

// Settings list for binding remote buttons. Tapping a button opens a choice list.
@Composable
private fun RemoteSettingsSection(
    mapping: RemoteMapping,
    onChange: (RemoteMapping) -> Unit,
) {
    val strings = LocalContentType.current

    var selectedButton by remember { mutableStateOf<RemoteButton?>(null) }
    // Button whose row should get focus back after a change; null means nothing is pending.
    var pendingAction by remember { mutableStateOf<RemoteButton?>(null) }

    // Each button row has its own focus requester.
    val rowRequesters = remember { RemoteButton.entries.associateWith { FocusRequester() } }
    // One requester shared by all action rows; only the row matching the current action gets it,
    // so opening a list puts focus on the current binding.
    val actionRequester = remember { FocusRequester() }

    // When a button is selected, move focus onto its current action.
    LaunchedEffect(selectedButton) {
        // The effect also reruns when the list closes, and then there is nothing to focus.
        if (selectedButton != null) {
            requestFocusRepeatedly(actionRequester)
        }
    }

    // Put focus back on the button row that was just changed, then clear the pending row.
    LaunchedEffect(pendingAction) {
        // getValue cannot fail here, since every button has a requester.
        pendingAction?.let { requestFocusRepeatedly(rowRequesters.getValue(it)) }
        // Resetting to null lets the same button trigger the effect again on its next change; the
        // rerun with null does nothing.
        pendingAction = null
    }

    // A button row. Tap it to show the available actions.
    RemoteButton.entries.forEach { button ->
        StatusRow(
            label = strings.buttonName(button),
            contentType = "remote-${button.key}",
            onClick = { selectedButton = if (selectedButton == button) null else button },
            value = strings.remoteActionDescription(mapping.actionFor(button)),
            focusRequester = rowRequesters.getValue(button),
        )
        // Show the available actions under the button that was tapped.
        if (selectedButton == button) {
            Column(
                modifier = Modifier.padding(start = Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                horizontalAlignment = Alignment.Start,
            ) {
                RemoteKey.entries.forEach { action ->
                    StatusRow(
                        label = strings.remoteActionDescription(action),
                        contentType = "remote-${button.key}-${action.label}",
                        onClick = {
                            val committedButton = button
                            onChange(mapping.with(button, action))
                            selectedButton = null
                            pendingAction = committedButton
                        },
                        selected = mapping.actionFor(button) == action,
                        focusRequester = if (mapping.actionFor(button) == action) actionRequester else null,
                    )
                }
            }
        }
    }

    if (!mapping.isEmpty) {
        // The restore row has no requester of its own and disappears once the mapping is empty, so
        // focus goes to the open button's row, or else to the CHANNEL_UP row.
        StatusRow(
            label = strings.restoreButtonsLabel(),
            contentType = "remote-restore",
            onClick = {
                val committedButton = selectedButton
                onChange(RemoteMapping.empty)
                selectedButton = null
                pendingAction = committedButton ?: RemoteButton.CHANNEL_UP
            },
            value = strings.restoreButtonsHint(),
        )
    }
}
