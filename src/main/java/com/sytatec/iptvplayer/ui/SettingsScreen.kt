/*
 * Draws the two-pane settings screen and builds the status lines it shows about channel and guide
 * updates. SettingsScreen keeps the selected section in saveable state. Moving focus onto a
 * sidebar label switches the section, and the panel is rebuilt for each section by key. The panel
 * draws its rows through FocusableText and reports changes back through callbacks, most of which
 * receive a copied settings object. One shared FocusRequester links the two panes: it is attached
 * to the selected sidebar label and set as the panel's left exit. The remote-button editor and the
 * weather search keep their own short-lived state and move focus with LaunchedEffect after each
 * change, while the describe functions turn RefreshUi and GuideReport into text through
 * AppStrings.
 */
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
import context.LocalContextHolder
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode
import com.sytatec.iptvplayer.sync.GuideReport
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.weather.WeatherPlace
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Spacing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.time.Instant
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import com.sytatec.iptvplayer.ui.theme.Shapes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The pattern gives the day of month without padding, a short month name and a 24-hour time.
 * DateTimeFormatter is immutable, so formatTime takes a copy with the right locale on each call
 * and this shared value never changes.
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

/**
 * Two-pane settings screen: a sidebar of sections on the left and, on the right, the options of
 * the selected section. Every change is reported through a callback except guide size, which is
 * kept in DisplaySizeStore.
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
    onWeatherPlace: (WeatherPlace?) -> Unit = {},
    firstOptionFocus: FocusRequester,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // s is the AppStrings object for the current language; every label, hint and status line on
    // this screen is read from it.
    val s = LocalContentType.current
    // Runs once when the screen enters composition. It passes firstOptionFocus to
    // requestFocusRepeatedly, and at that moment the requester is attached to the selected
    // category's sidebar label.
    LaunchedEffect(Unit) {
        requestFocusRepeatedly(firstOptionFocus)
    }
    // rememberSaveable keeps the section across recreation. The first pick is the first
    // SettingsCategory entry, so reordering the enum changes which section opens first.
    var section by rememberSaveable { mutableStateOf(SettingsCategory.entries.first()) }
    val focusManager = LocalFocusManager.current
    // Written by the panel's onFocusChanged whenever focus enters or leaves anything inside the
    // panel.
    var panelHasFocus by remember { mutableStateOf(false) }

    Row(modifier.fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Category sidebar.
        Column(
            Modifier.width(Dimens.sidebarWidth).fillMaxHeight()
                .padding(start = Spacing.lg, top = Spacing.xl, end = Dimens.spacingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
        ) {
            Text(s.settingsUpper(), color = palette.accent, style = typography.label)
            Spacer(Modifier.height(Spacing.md))
            // Labels follow enum order. Only the selected label gets firstOptionFocus, so the
            // shared requester moves to another label whenever the section changes. The other
            // labels fall back to a requester of their own inside FocusableLabel.
            SettingsCategory.entries.forEach { sec ->
                FocusableLabel(
                    sec.getLabel(s),
                    "settings-cat-${sec.name.lowercase()}",
                    sec == section,
                    if (sec == section) firstOptionFocus else null,
                    { focused ->
                        if (focused && section != sec) {
                            // Focus alone switches sections, so moving up or down the sidebar
                            // swaps the panel without a press. The inequality check skips the
                            // write when the label that is already selected regains focus.
                            section = sec
                        }
                    },
                )
            }
        }
        // Panel: the pane scrolls as a whole.
        key(section) {
            // Because this sits inside key(section), a section change discards everything
            // remembered here, including the scroll position and the captured time below. The
            // group modifier turns the panel into one focus group whose left exit is
            // firstOptionFocus, which is the selected sidebar label.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onFocusChanged { state -> panelHasFocus = state.hasFocus }
                    .group(firstOptionFocus)
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = Dimens.spacingLarge,
                        top = Spacing.xl,
                        end = Spacing.lg,
                        bottom = Dimens.spacingLarge,
                    ),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium),
            ) {
                when (section) {
                    SettingsCategory.UPDATES -> {
                        Text(
                            s.channelsAndGuideLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // Kotlin binds && before ||, so this reads as (no failure and nothing
                        // incomplete) or running. A running refresh is always muted, and a failure
                        // or incomplete result is highlighted only once the run stops.
                        val statusColor =
                            if (refresh.lastFailure == null && refresh.incomplete == null || refresh.running) {
                                palette.muted
                            } else {
                                palette.accent
                            }
                        Text(
                            refresh.describeItem(s),
                            modifier = Modifier.testTag("refresh-status"),
                            color = statusColor,
                            style = typography.display,
                        )
                        // Captured once each time this section is entered and not updated while it
                        // stays open. A guide whose end passes while the screen is showing keeps
                        // its earlier wording and colour until the section is reopened.
                        val now = remember { System.currentTimeMillis() }
                        val guide = refresh.guideReport
                        // Null only when there is no guide report; in that case no guide line is
                        // drawn.
                        val guideStatus = describeSync(guide, now, ZoneId.systemDefault(), s)
                        // A missing reachesTo counts as 0, which is before any current time, so an
                        // OK report with no end time is still shown in the accent colour.
                        if (guideStatus != null) {
                            // Muted when the last guide load succeeded and still covers the present.
                            val guideColor =
                                if (guide?.kind == GuideReport.GuideReportKind.OK && (guide?.reachesTo ?: 0L) >= now) {
                                    palette.muted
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
                        // The change counts are hidden during a run and whenever the last result
                        // was refused. The refusal text below is therefore never drawn next to a
                        // delta.
                        val delta = refresh.lastDelta?.takeIf { !refresh.running && refresh.refused == null }
                        if (delta != null) {
                            // The duration suffix starts with a space so it can be appended as is,
                            // and it is left out when no timing was recorded. Example: 61_400 ms
                            // rounds to 61 s and is passed on as one minute and one second.
                            val took = refresh.lastTookMillis?.let { " " + s.tookDuration(formatDuration(it, s)) } ?: ""
                            Text(
                                s.changeSummary(delta.added, delta.changed, delta.removed) + took,
                                modifier = Modifier.testTag("refresh-delta"),
                                color = palette.muted,
                                style = typography.display,
                            )
                        }
                        // A refusal is shown only after the run has finished, together with a row
                        // that calls onAcceptSmaller.
                        val refusal = refresh.refused?.takeIf { !refresh.running }
                        if (refusal != null) {
                            Text(
                                s.updateSkippedMessage(refusal.wouldRemove, refusal.of),
                                modifier = Modifier.testTag("refresh-refused"),
                                color = palette.accent,
                                style = typography.display,
                            )
                            FocusableText(
                                s.useShorterListLabel(),
                                "settings-accept-smaller",
                                onAcceptSmaller,
                                s.getEntries(),
                            )
                        }
                        // The label changes to the updating text during a run. The click handler
                        // also checks running again, so a press during a run calls nothing.
                        FocusableText(
                            if (refresh.running) s.updatingLabel() else s.updateNowLabel(),
                            "settings-update-now",
                            { if (!refresh.running) onRefreshNow() },
                            s.fullUpdateDescription(),
                        )
                        // These rows come from this fixed list, not from SyncScope.entries. Each
                        // one, like the guide-only row, ignores presses while a refresh runs.
                        listOf(SyncScope.LIVE, SyncScope.FILMS, SyncScope.SERIES).forEach { scope ->
                            FocusableText(
                                s.syncScopeUpdateLabel(scope),
                                "settings-update-${scope.name.lowercase()}",
                                { if (!refresh.running) onRefreshScope(scope) },
                                s.syncScopeDescription(scope),
                            )
                        }
                        FocusableText(
                            s.guideOnlyLabel(),
                            "settings-update-guide",
                            { if (!refresh.running) onRefreshGuide() },
                            s.guideOnlyDescription(),
                        )
                        Spacer(Modifier.height(Spacing.md))
                        Text(s.updateByItselfUpper(), color = palette.muted, style = typography.label)
                        // Every RefreshInterval entry becomes a row, and the one equal to
                        // refresh.interval is marked in use. Unlike the update rows, these still
                        // respond during a run.
                        RefreshInterval.entries.forEach { interval ->
                            FocusableText(
                                s.intervalLabel(interval),
                                "interval-${interval.name.lowercase()}",
                                { onRefreshInterval(interval) },
                                inUse = interval == refresh.interval,
                            )
                        }
                    }
                    SettingsCategory.PLAYLISTS -> {
                        Text(
                            s.playlistsLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // A problem message, when there is one, is drawn above the source list in
                        // the accent colour.
                        val message = sources.problem
                        if (message != null) {
                            Text(message, color = palette.accent, style = typography.display)
                        }
                        // Each row opens its source through onOpenSource. A cleartext source shows
                        // the not-encrypted hint, and the row whose id equals activeId is marked
                        // in use. Tags embed the id, so two sources with the same id would share a
                        // tag.
                        sources.sources.forEach { src ->
                            FocusableText(
                                src.name,
                                "source-${src.id}",
                                { onOpenSource(src) },
                                if (src.cleartext) s.notEncryptedHint() else null,
                                src.id == sources.activeId,
                            )
                        }
                        FocusableText(s.addPlaylistLabel(), "source-add", sourceActions.onAdd, s.addSourceHint())
                    }
                    SettingsCategory.PLAYBACK -> {
                        Text(
                            s.playbackLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // Each press reports a copy with startLastChannel flipped; copy carries
                        // every other playback field over unchanged.
                        FocusableText(
                            s.startLastChannelLabel(),
                            "setting-start-last",
                            { onPlayback(playback.copy(startLastChannel = !playback.startLastChannel)) },
                            if (playback.startLastChannel) s.onLabel() else s.startupOffDescription(),
                            playback.startLastChannel,
                        )
                        // Frame-rate matching is offered only when no screen-mode controller is provided.
                        if (DoubleTapStateLocal.current == null) {
                            // This row counts as in use for every mode except OFF.
                            FocusableText(
                                s.matchFrameRateLabel(),
                                "setting-match-frame-rate",
                                {
                                    // Cycles through SeamlessMode in declaration order and wraps
                                    // around at the end. With three entries, for example, ordinal
                                    // 2 gives (2 + 1) % 3 = 0, which returns to the first mode.
                                    val modes = SeamlessMode.entries
                                    onPlayback(
                                        playback.copy(
                                            frameRateMatching = modes[(playback.frameRateMatching.ordinal + 1) % modes.size],
                                        ),
                                    )
                                },
                                s.frameRateChoiceDescription(playback.frameRateMatching),
                                playback.frameRateMatching != SeamlessMode.OFF,
                            )
                        }
                        // A null language means the player default and shows the default label.
                        // Each press picks the next value from LanguageCatalog.
                        FocusableText(
                            s.soundInLabel(),
                            "setting-audio-language",
                            { onPlayback(playback.copy(audioLanguage = LanguageCatalog.nextLanguage(playback.audioLanguage))) },
                            playback.audioLanguage?.let { LanguageCatalog.displayName(it) } ?: s.soundInDescription(),
                        )
                        FocusableText(
                            s.subtitlesInLabel(),
                            "setting-subtitle-language",
                            { onPlayback(playback.copy(subtitleLanguage = LanguageCatalog.nextLanguage(playback.subtitleLanguage))) },
                            playback.subtitleLanguage?.let { LanguageCatalog.displayName(it) } ?: s.subtitlesInDescription(),
                        )
                        // Buffer profiles cycle the same way, wrapping from the last BufferProfile
                        // entry back to the first.
                        FocusableText(
                            s.bufferLabel(),
                            "setting-buffer",
                            { onPlayback(playback.copy(buffer = BufferProfile.entries[(playback.buffer.ordinal + 1) % BufferProfile.entries.size])) },
                            s.bufferModeAppliedNote(s.bufferModeDescription(playback.buffer)),
                        )
                        // This is the same composition local that gated frame-rate matching above.
                        // When it provides a controller, the screen-mode row appears instead of
                        // the frame-rate row, so at most one of the two is shown.
                        val screenMode = DoubleTapStateLocal.current
                        if (screenMode != null) {
                            // A click calls toggle on the controller directly. The detail chooses
                            // the full-screen or window text from committedValue.
                            FocusableText(
                                s.screenLabel(),
                                "setting-screen-mode",
                                screenMode::toggle,
                                s.fullScreenModeNote(if (screenMode.committedValue) s.fullScreenLabel() else s.windowLabel()),
                            )
                        }
                        FocusableText(s.clearRecentChannels(), "setting-clear-recent", onClearRecent, s.favouritesKeptNote())
                        // The weather search is composed inline in this section's column, so its
                        // rows scroll and take focus together with the other playback rows.
                        weatherCitySearch(query, onQuerySearch, onWeatherPlace)
                    }
                    SettingsCategory.REMOTE -> {
                        Text(
                            s.remoteLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        Text(s.remoteExplainer(), color = palette.muted, style = typography.display)
                        // The editor gets only the remote part. Its result is merged back into a
                        // copy of the whole playback settings.
                        RemoteSettingsSection(playback.remote) { onPlayback(playback.copy(remote = it)) }
                    }
                    SettingsCategory.HIDDEN -> {
                        Text(
                            s.hiddenGroupsLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // The hint appears only when nothing is hidden. In that case the three
                        // lists below are empty and draw nothing.
                        if (hidden.isEmpty) {
                            Text(s.hiddenGroupsHint(), color = palette.muted, style = typography.display)
                        }
                        // The sorted copy is remembered per set, so sorting runs again only when
                        // that set changes. Each row removes its group from its own set and
                        // reports a whole HiddenGroups copy, passing the other two sets on
                        // untouched.
                        val live = remember(hidden.live) { hidden.live.sorted() }
                        live.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.liveTvLabel()}",
                                "unhide-live-$group",
                                { onHidden(hidden.copy(live = hidden.live - group)) },
                                s.showAgainLabel(),
                            )
                        }
                        // Films follow the same pattern, keyed on the films set.
                        val films = remember(hidden.films) { hidden.films.sorted() }
                        films.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.filmsLabel()}",
                                "unhide-films-$group",
                                { onHidden(hidden.copy(films = hidden.films - group)) },
                                s.showAgainLabel(),
                            )
                        }
                        // Series follow the same pattern, keyed on the series set.
                        val series = remember(hidden.series) { hidden.series.sorted() }
                        series.forEach { group ->
                            FocusableText(
                                "$group  \u00b7  ${s.seriesLabel()}",
                                "unhide-series-$group",
                                { onHidden(hidden.copy(series = hidden.series - group)) },
                                s.showAgainLabel(),
                            )
                        }
                    }
                    SettingsCategory.APPEARANCE -> {
                        Text(
                            s.appearanceLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // One ChoiceItem is drawn per AppTheme entry, with the current theme
                        // passed as the selected one.
                        AppTheme.entries.forEach { t ->
                            ChoiceItem(t, t == theme, null, { onTheme(t) })
                        }
                        // The context taken from LocalContextHolder is passed to both the observer
                        // and the save call on DisplaySizeStore.
                        val context = LocalContextHolder.getLocalContext().current
                        // Each press stores the size after the current one in DisplaySizeStore, which
                        // assigns it to this state.
                        val guideSize by DisplaySizeStore.observeSize(context)
                        // The detail reads the observed size. The new name therefore appears once
                        // the store reports the saved value, not at the moment of the click.
                        FocusableText(
                            s.guideSizeLabel(),
                            "setting-guide-size",
                            { DisplaySizeStore.saveSize(context, guideSize.next()) },
                            s.guideSizeName(guideSize),
                        )
                    }
                    SettingsCategory.LANGUAGE -> {
                        Text(
                            s.languageLabel(),
                            color = palette.text,
                            style = typography.body,
                        )
                        // An entry without a displayName is labelled with the sameAsTelevision
                        // text. Tags are built from each entry's tag, and the one equal to
                        // language is marked in use.
                        AppLanguage.entries.forEach { l ->
                            FocusableText(
                                l.displayName ?: s.sameAsTelevision(),
                                "language-${l.tag}",
                                { onLanguage(l) },
                                inUse = l == language,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Settings list for binding remote buttons. Tapping a button opens a choice list.
@Composable
private fun RemoteSettingsSection(
    mapping: RemoteMapping,
    onChange: (RemoteMapping) -> Unit,
) {
    val strings = LocalContentType.current

    // The button whose action list is open, or null when all lists are closed. Because it holds a
    // single value, at most one list is open at a time, and pressing the open button again closes
    // it.
    var selectedButton by remember { mutableStateOf<RemoteButton?>(null) }
    // The button row that should get focus back after a change. The effect below clears it right
    // after use, so picking the same button twice in a row still starts that effect again.
    var pendingAction by remember { mutableStateOf<RemoteButton?>(null) }

    // Each button row has its own focus requester.
    val rowRequesters = remember { RemoteButton.entries.associateWith { FocusRequester() } }
    // Attached only to the action row that matches the button's current action, so opening a list
    // puts focus on the present choice.
    val actionRequester = remember { FocusRequester() }

    // When a button is selected, move focus onto its current action.
    LaunchedEffect(selectedButton) {
        // Closing the list sets the key back to null, which starts the effect again without
        // requesting anything.
        if (selectedButton != null) {
            requestFocusRepeatedly(actionRequester)
        }
    }

    // Put focus back on the button row that was just changed, then clear the pending row.
    LaunchedEffect(pendingAction) {
        // Runs after an action or a restore is committed. getValue finds every button because
        // rowRequesters was built from all RemoteButton entries. Setting null afterwards starts
        // this effect once more with nothing to do.
        pendingAction?.let { requestFocusRepeatedly(rowRequesters.getValue(it)) }
        pendingAction = null
    }

    // A button row. Tap it to show the available actions.
    RemoteButton.entries.forEach { button ->
        FocusableText(
            label = strings.buttonName(button),
            tag = "remote-${button.name.lowercase()}",
            onClick = { selectedButton = if (selectedButton == button) null else button },
            detail = strings.remoteActionDescription(mapping.actionFor(button)),
            focusRequester = rowRequesters.getValue(button),
        )
        // Show the available actions under the button that was tapped.
        if (selectedButton == button) {
            // The list is indented under its button and offers every RemoteKey. Picking one
            // reports the mapping from withAction, closes the list and, through pendingAction,
            // sends focus back to the button row.
            Column(
                modifier = Modifier.padding(start = Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                horizontalAlignment = Alignment.Start,
            ) {
                // The in-use mark and the requester both depend on mapping.actionFor(button).
                // After onChange they move only when the caller passes the new mapping back in.
                RemoteKey.entries.forEach { action ->
                    FocusableText(
                        label = strings.remoteActionDescription(action),
                        tag = "remote-${button.name.lowercase()}-${action.label}",
                        onClick = {
                            val committedButton = button
                            onChange(mapping.withAction(button, action))
                            selectedButton = null
                            pendingAction = committedButton
                        },
                        inUse = mapping.actionFor(button) == action,
                        focusRequester = if (mapping.actionFor(button) == action) actionRequester else null,
                    )
                }
            }
        }
    }

    // The restore row is offered only while the mapping is not empty. It reports a new default
    // RemoteMapping().
    if (!mapping.isEmpty) {
        // The restore row has no requester of its own and disappears once the mapping is empty, so
        // focus goes to the open button's row, or else to the UP row.
        FocusableText(
            label = strings.restoreButtonsLabel(),
            tag = "remote-restore",
            onClick = {
                val committedButton = selectedButton
                onChange(RemoteMapping())
                selectedButton = null
                pendingAction = committedButton ?: RemoteButton.UP
            },
            detail = strings.restoreButtonsHint(),
        )
    }
}

/**
 * A focusable, clickable row with a label, an optional one-line detail and an
 * in-use marker on the right.
 */
@Composable
private fun FocusableText(
    label: String,
    tag: String,
    onClick: () -> Unit,
    detail: String? = null,
    inUse: Boolean = false,
    focusRequester: FocusRequester? = null,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // focusOnHover, focusable and clickable all receive this same source. collectIsFocusedAsState
    // turns its focus events into the flag that focusSurface draws from.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val base = Modifier
        .fillMaxWidth()
        .testTag(tag)
    // Order in the chain matters here. The requester comes before focusable, so requesting it
    // focuses this row, and selectOnEnter sits before focusable as its ancestor, so it sees key
    // events while the row has focus. clickable draws no indication, so the row's look comes from
    // focusSurface alone.
    Row(
        modifier = base
            .focusSurface(focused, inUse)
            .then(
                if (focusRequester == null) {
                    Modifier
                } else {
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
        // The text column takes all remaining width, which leaves the in-use marker at its natural
        // size on the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = palette.text, style = typography.channelName)
            if (detail != null) {
                // Details are cut to one line with an ellipsis, so a long hint never changes the
                // row height.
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
    // With no report there is no guide line at all, and SettingsScreen skips drawing it.
    if (guideReport == null) return null
    // The failure note is added only when more than one guide is involved. For example, 1 of 3
    // failed adds the note, while 1 of 1 failed and 0 of 3 failed add nothing.
    val partial = if (guideReport.guidesFailed > 0 && guideReport.guides > 1) {
        strings.guideFetchFailures(guideReport.guidesFailed, guideReport.guides)
    } else {
        ""
    }
    // The note is joined directly with no separator, so any spacing must come from the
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
    // reachesTo may be null. In that case the EXPIRED and summary branches use an empty time
    // string instead of a formatted one.
    val coverageEnd = guideReport.reachesTo
    return when (guideReport.kind) {
        GuideReport.GuideReportKind.NO_ADDRESS -> strings.playlistNoGuide()

        // httpStatus is passed on as it is; the message text decides how a missing status reads.
        GuideReport.GuideReportKind.DOWNLOAD_FAILED -> strings.guideFetchFailed(guideReport.httpStatus)

        // The report's line value is handed to the read-failure message.
        GuideReport.GuideReportKind.UNREADABLE -> strings.guideReadFailed(guideReport.line)

        GuideReport.GuideReportKind.NO_MATCHES -> strings.guideMatchNone(
            guideReport.channelsWithGuideId,
            guideReport.channels,
        )

        GuideReport.GuideReportKind.EXPIRED -> strings.guideEndedMessage(
            coverageEnd?.let { formatTime(strings, it, zone) }.orEmpty(),
        )

        // OK and CUT_SHORT share one order of checks, and an end in the past wins over the
        // cut-short text. Example: with atMillis 1000 and reachesTo 900, either kind gives the
        // ended message. With reachesTo 1100, CUT_SHORT gives the incomplete text and OK gives the
        // until summary. An end equal to atMillis is not treated as past.
        GuideReport.GuideReportKind.OK, GuideReport.GuideReportKind.CUT_SHORT -> when {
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

/**
 * Builds the main refresh status line, and the order of checks sets the priority. It checks, in
 * turn, for a running refresh, a scoped result at least as recent as the last full success, a
 * failure, an incomplete result and a success time; if none applies it returns the never-updated
 * text.
 */
fun RefreshUi.describeItem(strings: AppStrings, zone: ZoneId = ZoneId.systemDefault()): String {
    if (running) {
        val head = strings.syncScopeUpdatingLabel(runningScope)
        // The stage and count are added only when progress is reported. listOfNotNull drops the
        // null, so without progress the line is just the heading.
        val stageText = progress?.let { "${strings.stageLabelOrGuide(it.stage)} ${strings.formatCount(it.done)}" }
        return listOfNotNull(head, stageText).joinToString(" · ")
    }
    val currentScoped = scoped
    // A missing lastSuccessAt is treated as Long.MIN_VALUE, so any scoped result then wins.
    // Example: scoped at 2000 with lastSuccessAt 1500 shows the scoped line and then the
    // full-update time, while scoped at 1000 with lastSuccessAt 1500 falls through to the general
    // checks.
    if (currentScoped != null && currentScoped.at >= (lastSuccessAt ?: Long.MIN_VALUE)) {
        // A scoped failure replaces the scoped updated-at text.
        val text = currentScoped.failure
            ?.let { strings.syncScopeFailed(currentScoped.scope, it) }
            ?: strings.syncScopeUpdatedAt(currentScoped.scope, formatTime(strings, currentScoped.at, zone))
        // The full-update time is added after a space only when one exists.
        val full = lastSuccessAt?.let { strings.everythingUpdatedAt(formatTime(strings, it, zone)) }
        return listOfNotNull(text, full).joinToString(" ")
    }
    // Failure is checked before incomplete, so a state that has both shows only the failure.
    lastFailure?.let { return strings.lastUpdateFailedMessage(it) }
    incomplete?.let { return strings.lastUpdateIncompleteMessage(it) }
    lastSuccessAt?.let {
        // A success without the guide gets its suffix appended straight after the time text.
        val missg = if (guideMissing) strings.guideNotFetchedSuffix() else ""
        return formatTimeText(strings, it, zone) + missg
    }
    return strings.neverUpdated()
}

/** One-line status of the item, or null when the item has no sync activity to show. */
fun RefreshUi.describeItemOrNull(strings: AppStrings, zone: ZoneId = ZoneId.systemDefault()): String? {
    // A shorter, title-only version. It ignores scoped results and progress, and it returns null
    // where describeItem would return the never-updated text.
    if (running) return strings.updatingLabel()
    if (lastFailure != null) return strings.lastUpdateFailedTitle()
    if (incomplete != null) return strings.lastUpdateIncompleteTitle()
    lastSuccessAt?.let { return formatTimeText(strings, it, zone) }
    return null
}

private fun formatDuration(millis: Long, strings: AppStrings): String {
    // Adding 500 before dividing rounds to the nearest second: 1_499 ms gives 1 s and 1_500 ms
    // gives 2 s.
    val seconds = (millis + 500) / 1000
    // Below a minute only seconds are shown; otherwise whole minutes and the seconds left over, so
    // 125 s gives 2 and 5. For example, 59_500 ms rounds to 60 s and therefore takes the minutes
    // form as 1 and 0.
    if (seconds < 60) return strings.secondsText(seconds)
    return strings.minutesSecondsText(seconds / 60, seconds % 60)
}

/**
 * A sidebar label that reports gaining focus to its caller and, on Enter, moves focus one step to
 * the right into the panel.
 */
@Composable
private fun FocusableLabel(
    text: String,
    testTag: String,
    selected: Boolean,
    initialFocusRequester: FocusRequester?,
    onFocused: (Boolean) -> Unit
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current

    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    val focusKey = remember { FocusRequester() }
    // The caller's requester is used when one is given, and the label's own otherwise. The
    // requester in use therefore changes when the label becomes, or stops being, the selected one.
    val focusRequester = initialFocusRequester ?: focusKey
    // Set on click; the effect below then requests focus and clears it.
    val focusRequestId = remember { mutableStateOf(false) }

    // Runs on every change of the focus flag but calls back only when focus is gained; onFocused
    // is never called with false here.
    LaunchedEffect(focused.value) {
        if (focused.value) onFocused(true)
    }
    // Also keyed on the requester. A click that selects this label swaps in firstOptionFocus, and
    // the effect then makes its request on the new requester.
    LaunchedEffect(focusRequestId.value, focusRequester) {
        if (focusRequestId.value) {
            requestFocusRepeatedly(focusRequester)
            // Cleared after the request, so the next click sets it from false to true again and
            // starts the effect again.
            focusRequestId.value = false
        }
    }

    val style = typography.groupName
    // A label that is neither focused nor selected is drawn muted.
    val textColor = if (focused.value || selected) palette.text else palette.muted

    Text(
        text,
        Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .focusSurface(focused.value, selected, color = Color.Transparent)
            .focusRequester(focusRequester)
            .selectOnEnter { focusManager.moveFocus(FocusDirection.Right) }
            .focusOnHover(interactionSource)
            .focusable(interactionSource = interactionSource)
            .clickable(interactionSource = interactionSource, indication = null) {
                // clickable does not move focus by itself. The click therefore selects the section
                // and also raises the flag that makes the effect above request focus.
                onFocused(true)
                focusRequestId.value = true
            }
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        color = textColor,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = style
    )
}

/**
 * Makes the panel a focus group whose left neighbour is the given requester. Moving left out of
 * the panel therefore lands on the element that holds that requester.
 */
private fun Modifier.group(requester: FocusRequester) =
    focusProperties { left = requester }.focusGroup()

// Weather city search box with its result rows and a row that clears the city.
@Composable
private fun weatherCitySearch(
    current: String?,
    search: suspend (String) -> List<WeatherPlace>,
    onPick: (WeatherPlace?) -> Unit,
) {
    val strings = LocalContentType.current
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val focusManager = LocalFocusManager.current
    // searching decides whether the box and its rows are shown. query, results and searchJob
    // matter only while it is open, and every way of closing resets them.
    var searching by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // Null means no search has finished yet, so no rows are shown. An empty list shows the
    // no-place text instead.
    var results by remember { mutableStateOf<List<WeatherPlace>?>(null) }
    var searchJob by remember { mutableStateOf<Job?>(null) }
    // Searches run in the composition's scope, so they are cancelled when this section leaves
    // composition.
    val scope = rememberCoroutineScope()

    // Called from the city row. Each call flips the box, and only the closing direction resets the
    // search state.
    fun toggleSearch() {
        searching = !searching
        if (!searching) {
            // Closing the box clears the search state.
            searchJob?.cancel()
            searchJob = null
            query = ""
            results = null
        }
    }

    FocusableText(
        label = strings.weatherCityLabel(),
        tag = "setting-weather-city",
        onClick = ::toggleSearch,
        detail = current ?: strings.weatherNotSet(),
    )
    if (searching) {
        Text(strings.weatherCityHint(), color = palette.muted, style = typography.metadata)
        // Typing only updates query. A search starts only on the keyboard's search action, which
        // cancels the previous job before launching a new one, so the newest search writes results
        // last.
        BasicTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("weather-city-field")
                // Down moves focus on to the rows below the field.
                .onPreviewKeyEvent(
                    remember(focusManager) {
                        // Both the press and the release of Down are consumed so the field never
                        // acts on them, but focus moves only on the press, once per key stroke.
                        // Every other key returns false and reaches the field as usual. remember
                        // keeps the same handler until focusManager changes.
                        keyHandler@{ event: KeyEvent ->
                            if (event.key != Key.DirectionDown) return@keyHandler false
                            if (event.type == KeyEventType.KeyDown) {
                                focusManager.moveFocus(FocusDirection.Down)
                            }
                            true
                        }
                    },
                )
                .background(palette.surfaceRaised, Shapes.cardShape)
                .padding(Spacing.sm),
            textStyle = typography.channelName.copy(color = palette.text),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(
                onSearch = {
                    searchJob?.cancel()
                    searchJob = scope.launch { results = search(query) }
                },
            ),
            singleLine = true,
            cursorBrush = SolidColor(palette.accent),
        )
        // Results replace the whole list each time. Picking a row reports the place and then
        // closes the box with the same reset as toggleSearch.
        results?.let { list ->
            if (list.isEmpty()) {
                Text(strings.noPlaceByName(), color = palette.muted, style = typography.metadata)
            }
            // Rows are tagged by position, so the tags move when the list changes.
            list.forEachIndexed { index, place ->
                FocusableText(
                    label = place.name,
                    tag = "weather-place-$index",
                    onClick = remember(onPick, place) {
                        {
                            // onPick runs first; the steps after it touch only local state.
                            onPick(place)
                            searchJob?.cancel()
                            searchJob = null
                            searching = false
                            query = ""
                            results = null
                        }
                    },
                )
            }
        }
        // The clear row needs both an open box and a city already set. It reports null to onPick
        // and closes the box.
        if (current != null) {
            FocusableText(
                label = strings.stopWeatherLabel(),
                tag = "weather-clear",
                onClick = remember(onPick) {
                    {
                        onPick(null)
                        searchJob?.cancel()
                        searchJob = null
                        searching = false
                        query = ""
                        results = null
                    }
                },
            )
        }
    }
}
