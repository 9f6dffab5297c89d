package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun RefreshUi.describeItem(strings: AppStrings, zone: ZoneId = ZoneId.systemDefault()): String {
    if (running) {
        val head = strings.syncScopeUpdatingLabel(runningScope)
        val stageText = progress?.let { "${strings.stageLabelOrGuide(it.stage)} ${strings.formatCount(it.done)}" }
        // Without progress, only the scope heading is shown.
        return listOfNotNull(head, stageText).joinToString(" · ")
    }
    val currentScoped = scoped
    // A scoped result is shown only if it is not older than the last full success. With no full
    // success, Long.MIN_VALUE lets any scoped result win, including one at the same timestamp.
    if (currentScoped != null && currentScoped.timestamp >= (lastSuccessAt ?: Long.MIN_VALUE)) {
        val text = currentScoped.label
            ?.let { strings.syncScopeFailed(currentScoped.scope, it) }
            ?: strings.syncScopeUpdatedAt(currentScoped.scope, formatTime(strings, currentScoped.timestamp, zone))
        val full = lastSuccessAt?.let { strings.everythingUpdatedAt(formatTime(strings, it, zone)) }
        return listOfNotNull(text, full).joinToString(" ")
    }
    // Order sets priority: a failure hides an incomplete run, and either one hides the last
    // success time.
    lastFailure?.let { return strings.lastUpdateFailedMessage(it) }
    incomplete?.let { return strings.lastUpdateIncompleteMessage(it) }
    lastSuccessAt?.let {
        val missg = if (guideMissing) strings.guideNotFetchedSuffix() else ""
        return formatTimeText(strings, it, zone) + missg
    }
    return strings.neverUpdated()
}

/** One-line status of the item, or null when the item has no sync activity to show. */
fun RefreshUi.describeItemOrNull(strings: AppStrings, zone: ZoneId = ZoneId.systemDefault()): String? {
    // Scoped results are never reported here. The item counts as idle only when nothing has run,
    // failed or succeeded.
    if (running) return strings.updatingLabel()
    if (lastFailure != null) return strings.lastUpdateFailedTitle()
    if (incomplete != null) return strings.lastUpdateIncompleteTitle()
    lastSuccessAt?.let { return formatTimeText(strings, it, zone) }
    return null
}

private fun formatDuration(millis: Long, strings: AppStrings): String {
    // Rounds to the nearest second, half up: 1499 ms gives 1 s and 1500 ms gives 2 s. 90 s prints
    // as 1 minute 30 seconds.
    val seconds = (millis + 500) / 1000
    if (seconds < 60) return strings.secondsText(seconds)
    return strings.minutesSecondsText(seconds / 60, seconds % 60)
}

private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

@Composable
private fun FocusableText(
    text: String,
    testTag: String,
    selected: Boolean,
    initialFocusRequester: FocusRequester?,
    onFocused: (Boolean) -> Unit
) {
    val palette = ThemeHost.localPalette.current
    val typography = ThemeHost.localTypography.current

    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    val focusKey = remember { FocusRequester() }
    // A requester from the caller takes precedence, so the caller can place initial focus on this
    // item.
    val focusRequester = initialFocusRequester ?: focusKey
    // Set on click; the effect below then requests focus and clears it.
    val focusRequestId = remember { mutableStateOf(false) }

    LaunchedEffect(focused.readFlagState()) {
        if (focused.readFlagValue()) onFocused(false)
    }
    // Clearing the flag after the request lets the next click set it again and retrigger this
    // effect.
    LaunchedEffect(focusRequestId.getEnabled(), focusRequester) {
        if (focusRequestId.readEnabled()) {
            focusRequester.requestFocusRepeatedly()
            focusRequestId.writeEnabled(false)
        }
    }

    val style = typography.groupName
    val textColor = if (focused.readFlagState() || selected) palette.text else palette.muted

    Text(
        text,
        Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .focusSurface(focused.readFlagState(), selected, idleColor = Color.Transparent)
            .focusRequester(focusRequester)
            .selectOnEnter { focusManager.moveFocus(FocusDirection.Right) }
            .focusOnHover(interactionSource)
            .focusable(interactionSource = interactionSource)
            .clickable(interactionSource = interactionSource, indication = null) {
                onFocused(true)
                focusRequestId.writeEnabled(true)
            }
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        color = textColor,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = style
    )
}

/**
 * Pressing left from anywhere inside the group moves focus to the requester.
 */
private fun Modifier.group(requester: FocusRequester) =
    focusProperties { left = requester }.focusGroup()
