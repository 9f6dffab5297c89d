package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.sync.GuideReport
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Month names depend on the locale, so the locale is applied at each format call rather than fixed
 * here; an English locale gives text such as "5 Mar 14:07".
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

/**
 * A focusable, clickable row with a label, an optional one-line detail and an
 * in-use marker on the right.
 */
@Composable
private fun StatusRow(
    label: String,
    tag: String,
    onClick: () -> Unit,
    detail: String? = null,
    inUse: Boolean = false,
    focusRequester: FocusRequester? = null,
) {
    val palette = ThemeHost.LocalPalette.current
    val typography = ThemeHost.LocalTypography.current
    // Remembered so the focus state survives recomposition. The same source feeds hover, focus and
    // click, so they all report one state.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val base = Modifier
        .fillMaxWidth()
        .testTag(tag)
    Row(
        modifier = base
            .focusSurface(focused = focused, selected = inUse)
            .then(
                if (focusRequester == null) {
                    Modifier
                } else {
                    // The requester must come before focusable() in the chain to attach to this
                    // row's focus target.
                    Modifier.focusRequester(focusRequester)
                },
            )
            .selectOnEnter(onClick)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the labels take the remaining width, keeping the in-use marker at the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = palette.text, style = typography.channelName)
            if (detail != null) {
                Text(
                    detail,
                    color = palette.muted,
                    style = typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        if (inUse) {
            Text(
                LocalContentType.current.inUseUpper(),
                color = palette.accent,
                style = typography.label,
            )
        }
    }
}

/** A date and time of day, in the locale the strings give. */
private fun formatTime(strings: AppStrings, timeMillis: Long, zone: ZoneId): String =
    dateTimeFormat
        .withLocale(strings.englishLocale())
        .format(Instant.ofEpochMilli(timeMillis).atZone(zone))

/** The formatted time, wrapped in the strings' updated-at text. */
private fun formatTimeText(strings: AppStrings, timeMillis: Long, zone: ZoneId): String =
    strings.updatedAt(formatTime(strings, timeMillis, zone))

/**
 * Describes what one source's last sync found, followed by a note on failed
 * guide fetches when some of several guides failed. Null when there is no report.
 *
 * [atMillis] is the current time, against which the guide's end is checked.
 */
fun describeSync(guideReport: GuideReport?, atMillis: Long, zone: ZoneId, strings: AppStrings): String? {
    if (guideReport == null) return null
    // The failure count is appended only when there are several guides and at least one failed,
    // e.g. 1 of 3. With a single guide no count is added, even when that guide failed.
    val partial = if (guideReport.guidesFailed > 0 && guideReport.guides > 1) {
        strings.guideFetchFailures(guideReport.guidesFailed, guideReport.guides)
    } else {
        ""
    }
    // The suffix is joined with no separator, so any spacing before it must come from the
    // guideFetchFailures text.
    return describeSyncState(guideReport, atMillis, zone, strings) + partial
}

/** The stable part of a sync line — all of it before the optional partial suffix. */
private fun describeSyncState(
    guideReport: GuideReport,
    atMillis: Long,
    zone: ZoneId,
    strings: AppStrings,
): String {
    val coverageEnd = guideReport.reachesTo
    return when (guideReport.kind) {
        GuideReport.GuideReportKind.NO_GUIDE -> strings.playlistNoGuide()

        GuideReport.GuideReportKind.FAILED -> strings.guideFetchFailed(guideReport.httpStatus)

        GuideReport.GuideReportKind.CAPPED -> strings.backToLabel(guideReport.line)

        GuideReport.GuideReportKind.NO_MATCH -> strings.guideMatchNone(
            guideReport.channelsWithGuideId,
            guideReport.channels,
        )

        // With no end time, the message gets an empty time text instead of failing.
        GuideReport.GuideReportKind.PAST -> strings.guideEndedMessage(
            coverageEnd?.let { formatTime(strings, it, zone) }.orEmpty(),
        )

        // The ended check runs first, so a cut-short guide whose end has passed reports the end
        // time rather than incomplete coverage.
        GuideReport.GuideReportKind.GOOD, GuideReport.GuideReportKind.CUT_SHORT -> when {
            // The guide's end has already passed.
            coverageEnd != null && coverageEnd < atMillis ->
                strings.guideEndedMessage(formatTime(strings, coverageEnd, zone))

            // The fetch was cut short: report the coverage without an end time.
            guideReport.kind == GuideReport.GuideReportKind.CUT_SHORT ->
                strings.guideArrivedIncomplete(
                    guideReport.channelsCovered,
                    guideReport.channels,
                )

            else ->
                strings.guideUntilSummary(
                    guideReport.channelsCovered,
                    guideReport.channels,
                    coverageEnd?.let { formatTime(strings, it, zone) }.orEmpty(),
                )
        }
    }
}
