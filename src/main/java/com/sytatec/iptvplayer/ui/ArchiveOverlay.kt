package com.sytatec.iptvplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * The catch-up picker, listing a channel's past programmes. On open the remembered row (or the
 * first one) takes focus; Back dismisses the overlay. Selecting a row hands the PastProgramme to
 * onPlay.
 */
private const val MAX_FOCUS_ATTEMPTS = 30 // 30 × 16 ms ≈ 0.5 s waiting for a Lazy Compose row
private const val FRAME_DELAY_MILLIS = 16L // roughly one frame at 60 Hz

/**
 * @param channelName heading context; @param programmes the rows to list;
 * @param searching true while the archive is being looked up (a plain label is shown instead);
 * @param onPlay starts playback of the chosen archived programme; @param onDismiss called on Back;
 * @param onTouch called on every key event and before a chosen programme is played;
 * @param scrollDone when true, no row is scrolled to or focused on open.
 */
@Composable
fun ArchiveOverlay(
    channelName: String,
    programmes: List<PastProgramme>,
    searching: Boolean,
    onPlay: (PastProgramme) -> Unit,
    onDismiss: () -> Unit,
    onTouch: () -> Unit,
    scrollDone: Boolean = false,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    val listState = rememberLazyListState()
    val requesters = remember { LinkedHashMap<Long, FocusRequester>() }
    // the row last focused (keyed by its programme-start millis), focused again on open
    val selection = remember { MutableLongHolder() }
    BackHandler(enabled = true, onBack = onDismiss)
    // focus the remembered row (or the first one) on open, scrolling to it only when it is not
    // visible; skipped entirely when scrollDone is set
    LaunchedEffect(programmes.isNotEmpty(), scrollDone) {
        if (scrollDone || programmes.isEmpty()) return@LaunchedEffect
        val keys = programmes.map { it.rowKey }
        // A remembered key that is no longer listed falls back to the first row. Start times must
        // be unique, because LazyColumn rejects duplicate item keys.
        val key = selection.value?.takeIf { it in keys } ?: keys.first()
        val index = keys.indexOf(key)
        // On first open the layout is not measured yet, so nothing counts as visible and this
        // always scrolls. Later, a row already on screen is not jumped to.
        if (listState.layoutInfo.visibleItemsInfo.none { it.index == index }) listState.scrollToItem(index)
        // the row may not be composed yet, so retry the request for a few frames
        repeat(MAX_FOCUS_ATTEMPTS) {
            // requestFocus can throw while the row's focus modifier is not attached yet, so a
            // failure counts as a miss and the next frame tries again. After MAX_FOCUS_ATTEMPTS
            // misses, nothing takes focus.
            if (requesters[key]?.runCatching { requestFocus() }?.isSuccess == true) return@LaunchedEffect
            delay(FRAME_DELAY_MILLIS)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.78f))
            .testTag("archive-overlay")
            .onPreviewKeyEvent { onTouch(); false }, // every key counts as activity; never consumed
        contentAlignment = Alignment.CenterStart,
    ) {
        Column(
            modifier = Modifier
                .width(Dimens.cardWidthWide * 2)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                text = strings.earlierOnChannelUpper(),
                color = palette.accent,
                style = typography.label,
            )
            Text(
                text = channelName,
                color = palette.text,
                style = typography.programmeTitle,
            )
            when {
                // Searching takes precedence over an empty result. While searching, no rows are
                // composed, so the focus effect finds no requester.
                searching -> Text(
                    text = strings.lookingForArchive(),
                    color = palette.muted,
                    style = typography.body,
                )

                programmes.isEmpty() -> Text(
                    text = strings.archiveEmptyMessage(),
                    color = palette.muted,
                    style = typography.body,
                )

                else -> LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(Spacing.xs),
                ) {
                    buildProgrammeList(programmes, requesters, selection, onTouch, onPlay)
                }
            }
        }
    }
}

/** Programme start as wall-clock time, prefixed by the weekday when it is not today. */
private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val dayFormatter = DateTimeFormatter.ofPattern("EEE")

internal fun Instant.formatTime(zone: ZoneId = ZoneId.systemDefault()): String {
    val local = atZone(zone)
    // Both dates are taken in the same zone. For example, 23:30 yesterday shows as "<weekday>
    // 23:30", while 08:15 today shows as "08:15". The weekday name follows the default locale.
    return if (local.toLocalDate() == Instant.now().atZone(zone).toLocalDate()) {
        timeFormatter.format(local)
    } else {
        "${dayFormatter.format(local)} ${timeFormatter.format(local)}"
    }
}

/**
 * A fixed width for the start-time column keeps every title starting at the same position, whether
 * the time carries a weekday prefix or not.
 */
private val titleWidth = 108.dp

/** Start millis, used as the row's lazy-list key. */
private val PastProgramme.rowKey: Long get() = startsAt.toEpochMilli()

private fun LazyListScope.buildProgrammeList(
    programmes: List<PastProgramme>,
    requesters: MutableMap<Long, FocusRequester>,
    selection: MutableLongHolder,
    onTouch: () -> Unit,
    onPlay: (PastProgramme) -> Unit,
) {
    items(
        count = programmes.size,
        key = { programmes[it].rowKey },
        contentType = { null },
    ) { index ->
        val programme = programmes[index]
        val key = programme.rowKey
        val requester = remember { FocusRequester() }
        // The requester is registered only while its row is composed, which is why the open-focus
        // loop may not find it immediately.
        DisposableEffect(key) {
            requesters[key] = requester
            // A row leaving and re-entering composition can register a new requester under the
            // same key before the old one is disposed. Removing only our own instance keeps the
            // newer entry.
            onDispose { if (requesters[key] === requester) requesters.remove(key) }
        }
        // focusing a row makes it the selection
        ProgrammeRow(
            programme = programme,
            requester = requester,
            onFocus = { selection.value = key },
            onClick = { onTouch(); onPlay(programme) },
        )
    }
}

/** One archived programme row. */
@Composable
private fun ProgrammeRow(
    programme: PastProgramme,
    requester: FocusRequester,
    onFocus: () -> Unit,
    onClick: () -> Unit,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val rowModifier = Modifier
        .fillMaxWidth()
        .testTag("archive-${programme.startsAt.toEpochMilli()}")
        .focusSurface(focused = focused, raised = true)
        .focusRequester(requester)
        .onFocusChanged { if (it.isFocused) onFocus() }
        .selectOnEnter(onClick)
        .focusOnHover(source)
        .focusable(interactionSource = source)
        .clickable(interactionSource = source, indication = null, onClick = onClick)
    Row(
        modifier = rowModifier.padding(horizontal = Spacing.md, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = programme.startsAt.formatTime(zone = ZoneId.systemDefault()),
            modifier = Modifier.width(titleWidth),
            color = palette.muted,
            style = typography.metadata,
        )
        Text(
            text = programme.title,
            color = palette.text,
            style = typography.channelName,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
