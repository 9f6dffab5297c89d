package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import kotlinx.coroutines.delay

private const val TIMEOUT_MILLIS = 15000L

private const val MAX_ATTEMPTS = 5

val vodSections = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES
)

private const val LIVE_SECTION_COUNT = 6

val liveSections = setOf(MainDestination.LIVE, MainDestination.CATCHUP)

private const val SCALE = 0.8f

// How long to wait for sync progress before offering a retry.
const val RETRY_DELAY_MILLIS = 20000L

@Composable
private fun Divider() {
    Box(Modifier.padding(horizontal = Spacing.sm, vertical = Spacing.sm).fillMaxWidth().height(1.dp).background(LocalPalette.current.outline))
}

/**
 * Full-screen status shown while the playlist sync has no result yet; a null progress means the
 * sync has not started reporting.
 */
@Composable
private fun SyncStatusScreen(progress: ImportProgress?, onRetry: () -> Unit) {
    val colors = LocalPalette.current
    val type = LocalTypography.current
    val strings = LocalContentType.current
    var showRetry by remember { mutableStateOf(false) }
    var attempts by remember { mutableStateOf(0) }
    val retryFocus = remember { FocusRequester() }

    // Runs again each time showRetry changes and requests focus only when it becomes true, which
    // is when the retry button is in the layout.
    LaunchedEffect(showRetry) {
        if (showRetry) requestFocusRepeatedly(retryFocus)
    }
    // Keyed on the null check rather than on progress itself, so progress updates do not restart
    // the wait; only a switch between null and non-null, or a new attempt, does.
    LaunchedEffect(progress == null, attempts) {
        // Cleared first so a restarted wait hides any button left from the previous one.
        showRetry = false
        if (progress == null) {
            delay(RETRY_DELAY_MILLIS)
            showRetry = true
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.xxl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            if (progress == null) strings.startingUpUpper() else strings.updatingPlaylistUpper(),
            color = colors.accent,
            style = type.label
        )
        Spacer(Modifier.height(Spacing.sm))
        Text(
            if (progress == null) strings.preparingLiveTv() else strings.gettingChannelsReady(),
            color = colors.text,
            style = type.programmeTitle,
            textAlign = TextAlign.Center
        )
        if (progress == null && showRetry) {
            Spacer(Modifier.height(Spacing.md))
            Text(strings.slowProgressBody(), color = colors.muted, style = type.body, textAlign = TextAlign.Center)
            Spacer(Modifier.height(Spacing.lg))
            // The requester is attached only while this button exists, so focus requests wait for
            // showRetry.
            ActionButton(strings.tryAgainLabel(), "retry", Modifier.width(240.dp).focusRequester(retryFocus)) {
                // Changing attempts restarts the wait even though progress is still null.
                attempts += 1
                showRetry = false
                onRetry()
            }
        }
        if (progress != null) {
            Spacer(Modifier.height(Spacing.md))
            Text(describeSync(progress, strings), color = colors.accent, style = type.display, textAlign = TextAlign.Center)
            Spacer(Modifier.height(Spacing.md))
            Text(strings.playlistChangeNote(), color = colors.muted, style = type.body, textAlign = TextAlign.Center)
        }
    }
}
