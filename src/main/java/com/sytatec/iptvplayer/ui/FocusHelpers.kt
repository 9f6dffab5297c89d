/*
 * Gathers small UI helpers: a composable that draws text as a QR code, a centred error screen with
 * a retry button, a suspend retry loop for focus requests, an episode label formatter, a modifier
 * that groups focus and sets how it leaves, and a mapping from refresh state to a menu action. The
 * helpers share no mutable state; each works only on its own arguments and the composition locals
 * it reads.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.delay

private val vodSections = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)


/**
 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
 */
private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

private const val gridColumns = 6

private const val ROW_LIMIT = 10

private const val refreshIntervalMs = 15_000L

private const val MAX_ATTEMPTS = 5

const val RETRY_DELAY_MILLIS = 20_000L

private const val DIM_ALPHA = 0.80f
@Composable
internal fun drawQrCode(text: String, contentDescription: String, modifier: Modifier = Modifier) {
    // Keyed on text, so the matrix is encoded again only when the text changes, not on every
    // recomposition; zero width and height let the writer return the code at its natural module
    // size.
    val matrix = remember(text) {
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    }
    // The white background and padding surround the code whatever the theme is; the drawing itself
    // goes to the overload taking the matrix and draw scope.
    Canvas(
        modifier.background(Color.White).padding(8.dp).semantics { this.contentDescription(contentDescription) },
    ) { drawQrCode(matrix, this) }
}

/**
 * Shows a heading, the message for the given section and a 240 dp wide button tagged "retry" that
 * calls onRetry.
 */
@Composable
internal fun ErrorContent(section: SettingsSection, onRetry: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val language = LocalContentType.current
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(language.somethingStoppedUpper(), color = palette.accent, style = typography.label)
        Spacer(Modifier.height(Spacing.sm))
        Text(
            text = language.errorMessage(section),
            color = palette.text,
            style = typography.programmeTitle,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Spacing.lg))
        ActionButton(language.tryAgainLabel(), "retry", Modifier.width(240.dp), onRetry)
    }
}

// Retries the focus request about once per frame until it stops throwing.
suspend fun FocusRequester.requestFocusRepeatedly(times: Int = 30) {
    repeat(times) {
        // A throwing request counts as a failure and the loop waits about one frame; after all
        // attempts fail it returns without error, so 30 tries end after roughly 480 ms.
        if (runCatching { requestFocus() }.isSuccess) return
        delay(16L)
    }
}

/** The same retry, called with the requester as its argument. */
suspend fun requestFocusRepeatedly(requester: FocusRequester) = requester.requestFocusRepeatedly()

/**
 * Null parts and a blank or null title are dropped, so an untitled episode shows only its codes
 * joined by " · ".
 */
internal fun Episode.describe(language: AppStrings): String = listOfNotNull(
    language.seasonCode(season),
    language.episodeCode(number),
    title?.takeIf { it.isNotBlank() },
).joinToString(" · ")

/**
 * The exit rules are set through focusProperties, and focusGroup makes the children act as one
 * focus group.
 */
internal fun Modifier.exitLeftTo(exitFocus: FocusRequester, onExitRequest: () -> Unit): Modifier =
    this
        .focusProperties { configureFocusExit(onExitRequest, exitFocus) }
        .focusGroup()

/**
 * While a refresh runs, the label and detail show progress for every scope; otherwise detail
 * appears only for the scope of the last scoped refresh. A scope named ALL gets the tag
 * "update-all".
 */
fun RefreshUi.toRefreshItem(
    scope: SyncScope,
    strings: AppStrings,
    onRefreshScope: (SyncScope) -> Unit,
): GroupAction = GroupAction(
    label = if (running) strings.updatingLabel() else strings.syncScopeShortLabel(scope),
    detail = describeItem(strings).takeIf { running || scoped?.scope == scope },
    tag = "update-${scope.name.lowercase()}",
    onSelect = { notifyIfNotBusy(onRefreshScope, scope) },
)

/**
 * Presses made while a refresh runs are ignored, so a second refresh cannot start on top of it.
 */
private fun RefreshUi.notifyIfNotBusy(notify: (SyncScope) -> Unit, scope: SyncScope) {
    if (!running) notify(scope)
}
