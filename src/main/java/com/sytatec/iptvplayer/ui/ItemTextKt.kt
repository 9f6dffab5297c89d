package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LayoutSizes
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.LocalStrings
import com.sytatec.iptvplayer.playback.SeamlessMode
import com.sytatec.iptvplayer.sync.GuideReport
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.weather.WeatherPlace
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Formats a timestamp as day, short month and 24-hour time in the default locale, e.g. "5 Mar
 * 14:30".
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

/**
 * Two-pane settings screen: a sidebar of sections on the left and, on the right, the options of
 * the selected section. Every change is reported through a callback except guide size, which is
 * kept in GuideSizeStore.
 */
@Composable
fun SettingsScreen(
    refresh: RefreshUi,
    onRefreshNow: () -> Unit,
    onAcceptSmaller: () -> Unit = {},
    onRefreshGuide: () -> Unit = {},
    onRefreshScope: (SyncScope) -> Unit = {},
    onRefreshInterval: (RefreshInterval) -> Unit,
    hidden: HiddenGroups,
    onHidden: (HiddenGroups) -> Unit,
    sources: SourcesUi,
    sourceActions: SourceActions,
    onOpenSource: (SourceItem) -> Unit,
    playback: PlaybackSettings,
    onPlayback: (PlaybackSettings) -> Unit,
    theme: AppTheme,
    onTheme: (AppTheme) -> Unit,
    language: AppLanguage = AppLanguage.SYSTEM,
    onLanguage: (AppLanguage) -> Unit = {},
    onClearRecent: () -> Unit = {},
    query: String? = null,
    onQuerySearch: suspend (String) -> List<WeatherPlace> = { emptyList() },
    onWeatherPlace: (WeatherPlace) -> Unit = {},
    firstOptionFocus: FocusRequester,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val s = LocalStrings.current
    // Runs once, on first composition. The requester is attached to the selected sidebar label, so
    // initial focus lands on the current section.
    LaunchedEffect(Unit) {
        firstOptionFocus.requestFocusSafely()
    }
    // Saveable, so the open section survives recreation. It starts on the first declared section.
    var section by rememberSaveable { mutableStateOf(SettingsSection.entries.first()) }
    val focusManager = LocalFocusManager.current
    var panelHasFocus by remember { mutableStateOf(false) }

    Row(modifier.fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Category sidebar.
        Column(
            Modifier.width(LayoutSizes.sidebarWidth).fillMaxHeight()
                .padding(start = Dimens.edgePadding, top = Dimens.topPadding, end = Dimens.spacingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
        ) {
            Text(s.guideUpper(), color = palette.accent, style = typography.label)
            Spacer(Modifier.height(Dimens.sectionGap))
            // Selection follows focus: moving focus onto a category opens it without a click. Only
            // the selected label gets firstOptionFocus, so the requester is attached to one label
            // at a time.
            SettingsSection.entries.forEach { sec ->
                FocusableLabel(
                    sec.label(s),
                    "settings-cat-${sec.name.lowercase()}",
                    sec == section,
                    if (sec == section) firstOptionFocus else null,
                    { focused ->
                        if (focused && section != sec) {
                            section = sec
                        }
                    },
                )
            }
        }
        // Panel: the pane scrolls as a whole.
        key(section) {
            // The panel sits inside key(section), so every remember below (scroll position, `now`,
            // the sorted group lists) starts fresh whenever the section changes.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onFocusChanged { state -> panelHasFocus = state.hasFocus }
                    .focusEntry(firstOptionFocus)
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = Dimens.spacingLarge,
                        top = Dimens.topPadding,
                        end = Dimens.edgePadding,
                        bottom = Dimens.spacingLarge,
                    ),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium),
            ) {
                when (section) {
                    SettingsSection.REFRESH -> {
                        Text(
                            s.updateNowLabel(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        val statusColor =
                            if (refresh.error == null && refresh.warning == null && !refresh.failed || refresh.isRefreshing) {
                                palette.textMuted
                            } else {
                                palette.accent
                            }
                        Text(
                            refresh.describeItem(s),
                            modifier = Modifier.testTag("refresh-status"),
                            color = statusColor,
                            style = typography.display,
                        )
                        // Captured once per visit to this section. The guide line does not age
                        // while the panel stays open and is recomputed only on re-entry.
                        val now = remember { System.currentTimeMillis() }
                        val guide = refresh.guideReport
                        val guideStatus = guideStatusLine(guide, now, ZoneId.systemDefault(), s)
                        if (guideStatus != null) {
                            // Muted when the last guide load succeeded and still covers the present.
                            val guideColor =
                                if (guide?.status == GuideReport.Status.OK && (guide?.coversUntil ?: 0L) >= now) {
                                    palette.textMuted
                                } else {
                                    palette.accent
                                }
                            Text(
                                guideStatus,
                                modifier = Modifier.testTag("guide-status"),
                                color = guideColor,
                                style = typography.display,
                            )
                        }
                        // The import summary is hidden while refreshing and while a refusal is
                        // pending, so old counts never appear next to a refusal.
                        val delta = refresh.lastDelta?.takeIf { !refresh.isRefreshing && refresh.refusal == null }
                        if (delta != null) {
                            // Empty when no duration was recorded, so the summary then has no
                            // trailing space.
                            val took = refresh.lastDurationMs?.let { " " + s.durationSuffix(formatDuration(it, s)) } ?: ""
                            Text(
                                s.importSummary(delta.added, delta.removed, delta.updated) + took,
                                modifier = Modifier.testTag("refresh-delta"),
                                color = palette.textMuted,
                                style = typography.display,
                            )
                        }
                        // A refusal is hidden while a new refresh runs and reappears if it is
                        // still set afterwards.
                        val refusal = refresh.refusal?.takeIf { !refresh.isRefreshing }
                        if (refusal != null) {
                            Text(
                                s.refusedMessage(refusal.incomingCount, refusal.previousCount),
                                modifier = Modifier.testTag("refresh-refused"),
                                color = palette.accent,
                                style = typography.display,
                            )
                            FocusableText(
                                s.acceptSmallerLabel(),
                                "settings-accept-smaller",
                                onAcceptSmaller,
                                s.acceptSmallerHint(),
                            )
                        }
                        // Presses during a refresh are ignored rather than queued. The label
                        // switches to the in-progress text instead.
                        FocusableText(
                            if (refresh.isRefreshing) s.updatingLabel() else s.updateNowTitle(),
                            "settings-update-now",
                            { if (!refresh.isRefreshing) onRefreshNow() },
                            s.updateNowHint(),
                        )
                        // Only these three scopes get a button, in this order, whatever
                        // SyncScope.entries holds.
                        listOf(SyncScope.LIVE, SyncScope.FILMS, SyncScope.SERIES).forEach { scope ->
                            FocusableText(
                                s.scopeTitle(scope),
                                "settings-update-${scope.name.lowercase()}",
                                { if (!refresh.isRefreshing) onRefreshScope(scope) },
                                s.scopeHint(scope),
                            )
                        }
                        FocusableText(
                            s.updateGuideTitle(),
                            "settings-update-guide",
                            { if (!refresh.isRefreshing) onRefreshGuide() },
                            s.updateGuideHint(),
                        )
                        Spacer(Modifier.height(Dimens.sectionGap))
                        Text(s.autoUpdateLabel(), color = palette.textMuted, style = typography.label)
                        // Interval choices are not blocked during a refresh, unlike the update
                        // buttons above.
                        RefreshInterval.entries.forEach { interval ->
                            FocusableText(
                                s.intervalLabel(interval),
                                "interval-${interval.name.lowercase()}",
                                { onRefreshInterval(interval) },
                                selected = interval == refresh.interval,
                            )
                        }
                    }
                    SettingsSection.SOURCES -> {
                        Text(
                            s.playlistsLabel(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        val message = sources.message
                        if (message != null) {
                            Text(message, color = palette.accent, style = typography.display)
                        }
                        // Each test tag embeds the source id. Only the source whose id equals
                        // activeId is marked selected.
                        sources.items.forEach { src ->
                            FocusableText(
                                src.name,
                                "source-${src.id}",
                                { onOpenSource(src) },
                                if (src.isPending) s.pendingLabel() else null,
                                src.id == sources.activeId,
                            )
                        }
                        FocusableText(s.addSourceTitle(), "source-add", sourceActions.onAdd, s.addSourceHint())
                    }
                    SettingsSection.PLAYBACK -> {
                        Text(
                            s.playbackLabel(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        FocusableText(
                            s.startLastChannelLabel(),
                            "setting-start-last",
                            { onPlayback(playback.copy(startWithLastChannel = !playback.startWithLastChannel)) },
                            if (playback.startWithLastChannel) s.onLabel() else s.startLastChannelOffHint(),
                            playback.startWithLastChannel,
                        )
                        // Frame-rate matching is offered only when no screen-mode controller is provided.
                        if (LocalScreenMode.current == null) {
                            FocusableText(
                                s.matchFrameRateLabel(),
                                "setting-match-frame-rate",
                                {
                                    // Steps through the modes in declaration order and wraps at
                                    // the end. With three modes, ordinal 2 becomes (2 + 1) % 3 =
                                    // 0, the first mode.
                                    val modes = SeamlessMode.entries
                                    onPlayback(
                                        playback.copy(
                                            seamlessMode = modes[(playback.seamlessMode.ordinal + 1) % modes.size],
                                        ),
                                    )
                                },
                                s.seamlessModeLabel(playback.seamlessMode),
                                playback.seamlessMode != SeamlessMode.OFF,
                            )
                        }
                        // A null language means the player default and shows the default label.
                        // Each press picks the next value from LanguageNames.
                        FocusableText(
                            s.audioLanguageLabel(),
                            "setting-audio-language",
                            { onPlayback(playback.copy(audioLanguage = LanguageNames.next(playback.audioLanguage))) },
                            playback.audioLanguage?.let { LanguageNames.displayName(it) } ?: s.audioLanguageDefault(),
                        )
                        FocusableText(
                            s.subtitleLanguageLabel(),
                            "setting-subtitle-language",
                            { onPlayback(playback.copy(subtitleLanguage = LanguageNames.next(playback.subtitleLanguage))) },
                            playback.subtitleLanguage?.let { LanguageNames.displayName(it) } ?: s.subtitleLanguageDefault(),
                        )
                        FocusableText(
                            s.bufferLabel(),
                            "setting-buffer",
                            { onPlayback(playback.copy(buffer = playback.buffer.next())) },
                            s.bufferHint(s.bufferName(playback.buffer)),
                        )
                        // Shown only when a screen-mode controller is provided, the reverse of the
                        // frame-rate option above, so at most one of the two appears.
                        val screenMode = LocalScreenMode.current
                        if (screenMode != null) {
                            FocusableText(
                                s.screenModeLabel(),
                                "setting-screen-mode",
                                screenMode::toggle,
                                s.screenModeHint(if (screenMode.isActive) s.screenModeOn() else s.screenModeOff()),
                            )
                        }
                        FocusableText(s.clearRecentLabel(), "setting-clear-recent", onClearRecent, s.clearRecentHint())
                        WeatherLocationSetting(query, onQuerySearch, onWeatherPlace)
                    }
                    SettingsSection.ADVANCED -> {
                        Text(
                            s.advancedTitle(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        Text(s.advancedHint(), color = palette.textMuted, style = typography.display)
                        // The editor gets only the advanced part. Its result is merged back into a
                        // copy of the whole playback settings.
                        AdvancedSettingsEditor(playback.advanced) { onPlayback(playback.copy(advanced = it)) }
                    }
                    SettingsSection.HIDDEN -> {
                        Text(
                            s.hiddenTitle(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        // The empty message is shown with the three lists below. When all three
                        // sets are empty, those lists produce nothing.
                        if (hidden.isEmpty) {
                            Text(s.noHiddenGroups(), color = palette.textMuted, style = typography.display)
                        }
                        // Sorted for a stable order and re-sorted only when this set changes.
                        // Unhiding removes just this group from the live set and leaves films and
                        // series unchanged.
                        val live = remember(hidden.live) { hidden.live.sorted() }
                        live.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.liveLabel()}",
                                "unhide-live-$group",
                                { onHidden(hidden.copy(live = hidden.live - group)) },
                                s.unhideLabel(),
                            )
                        }
                        // Same as live: sorted per set, and removal touches only the films set.
                        val films = remember(hidden.films) { hidden.films.sorted() }
                        films.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.filmsLabel()}",
                                "unhide-films-$group",
                                { onHidden(hidden.copy(films = hidden.films - group)) },
                                s.unhideLabel(),
                            )
                        }
                        // Same as live: sorted per set, and removal touches only the series set.
                        val series = remember(hidden.series) { hidden.series.sorted() }
                        series.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.seriesLabel()}",
                                "unhide-series-$group",
                                { onHidden(hidden.copy(series = hidden.series - group)) },
                                s.unhideLabel(),
                            )
                        }
                    }
                    SettingsSection.APPEARANCE -> {
                        Text(
                            s.appearanceLabel(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        AppTheme.entries.forEach { t ->
                            ThemeOption(t, t == theme, null, { onTheme(t) })
                        }
                        val context = LocalContext.current
                        // Each press asks GuideSizeStore for the value after the current one and
                        // assigns it to this state.
                        var guideSize by GuideSizeStore.state(context)
                        FocusableText(
                            s.guideSizeLabel(),
                            "setting-guide-size",
                            { guideSize = GuideSizeStore.next(context, guideSize) },
                            s.guideSizeName(guideSize),
                        )
                    }
                    SettingsSection.LANGUAGE -> {
                        Text(
                            s.languageLabel(),
                            color = palette.textPrimary,
                            style = typography.body,
                        )
                        // The entry with no native name is labelled with the localized
                        // system-language text. Its test tag uses l.tag.
                        AppLanguage.entries.forEach { l ->
                            FocusableText(
                                l.nativeName ?: s.systemLanguageLabel(),
                                "language-${l.tag}",
                                { onLanguage(l) },
                                selected = l == language,
                            )
                        }
                    }
                }
            }
        }
    }
}
