/*
 * Builds the app's top-level screen and the start-up sync status screen. AppContent picks a clock
 * (a supplied fixed time, or one that ticks every 15 seconds), puts playback config, the media URL
 * resolver and group selection into composition locals, and then draws the screen for the current
 * ViewState. A Ready state shows the main layout only while the licence is ALLOWED and shows the
 * licence screen otherwise. The source dialogs are drawn on top of any screen. SyncStatusScreen
 * shows a retry button after a delay while no import progress has arrived, and a line from
 * describeSync once progress exists.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.SearchResults
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.Watched
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.AppTheme
import java.time.Instant
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing

/** How often the shared clock is refreshed when no fixed time is supplied. */
private const val CLOCK_TICK_MS = 15000L

private const val SHORT_LIST_SIZE = 5

private val vodSections = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)

private const val ROW_ITEM_LIMIT = 6

private const val PAGE_SIZE = 10

/**
 * Groups the live channel list and catch-up as live destinations; it is public, so code outside
 * this file can read it.
 */
val liveSections = setOf(
    MainDestination.LIVE,
    MainDestination.CATCHUP,
)

private const val DIM_FACTOR = 0.8f

const val OVERLAY_TIMEOUT_MS = 20000L

private const val BUY_URL = "https://shop.example/buy/"

private const val ONE_DAY_MS = 86400000L

/** True while playback is neither idle, ended nor failed. */
fun PlaybackState.isPlaybackActive(): Boolean =
    this != PlaybackState.IDLE && this != PlaybackState.ENDED && this != PlaybackState.FAILED

/**
 * Top-level app content: picks the screen for the current view state and licence,
 * and draws the source dialogs above it.
 */
@Composable
fun AppContent(
    state: ViewState,
    onTune: (ChannelListing) -> Unit,
    onRetry: () -> Unit,
    onChannelFocused: (ChannelListing) -> Unit = {},
    loadPastProgrammes: suspend (ChannelListing) -> List<PastProgramme> = { emptyList() },
    onProgrammeSelected: (PastProgramme) -> Unit = {},
    player: androidx.media3.common.Player? = null,
    appTheme: AppTheme = AppTheme.default(),
    onThemeChange: (AppTheme) -> Unit = {},
    language: AppLanguage = AppLanguage.SYSTEM,
    onLanguageChange: (AppLanguage) -> Unit = {},
    onFilmSelected: (MovieListing) -> Unit = {},
    onFilmFocused: (MovieListing) -> Unit = onFilmSelected,
    onEpisodeSelected: (Episode) -> Unit = {},
    searchFilms: suspend (String) -> List<MovieListing> = { emptyList() },
    loadFilmDetails: suspend (MovieListing) -> FilmDetails? = { null },
    loadDuration: suspend (String) -> Long? = { null },
    loadSeries: suspend (String) -> List<SeriesListing> = { emptyList() },
    loadSeriesPage: suspend (String, Boolean) -> LoadResult<SeriesPage> = { _, _ ->
        LoadResult.Loaded(SeriesPage(null, emptyList()))
    },
    loadSourceStats: suspend (List<String>) -> Map<String, Watched> = { emptyMap() },
    searchContent: suspend (String, Set<String>, Set<String>) -> SearchResults = { _, _, _ -> SearchResults() },
    loadMovies: suspend () -> List<MovieListing> = { emptyList() },
    loadFrameRates: suspend () -> Map<String, Float> = { emptyMap() },
    resolveMediaUrl: suspend (ContentId) -> String? = { null },
    playbackConfig: PlaybackSettings = PlaybackSettings(),
    onPlaybackBack: () -> Unit = {},
    onPositionChanged: (Long) -> Unit = {},
    defaultMode: () -> OnOffState = { defaultPlaybackMode() },
    onBackPressed: () -> Unit = {},
    refreshState: RefreshUi = RefreshUi(),
    onFinished: () -> Unit = {},
    groupKey: String? = "all",
    appVersion: String? = "0.2.0-alpha35",
    onDismissRequest: () -> Unit = {},
    onAcknowledge: () -> Unit = {},
    onSyncScopeChange: (SyncScope) -> Unit = {},
    onIntervalChange: (RefreshInterval) -> Unit = {},
    hiddenGroups: HiddenGroups = HiddenGroups(),
    onHiddenGroupsChange: (HiddenGroups) -> Unit = {},
    sourcesUi: SourcesUi = SourcesUi(),
    sourceActions: SourceActions = SourceActions(),
    playbackSettings: PlaybackSettings = PlaybackSettings(false),
    onSettingsChange: (PlaybackSettings) -> Unit = {},
    now: Instant? = null,
    licence: LicenceCheckResult = LicenceCheckResult.ALLOWED,
    onRecheckLicence: () -> Unit = {},
    licenceDetails: LicenceDetails = LicenceDetails(),
    homeSection: MainDestination = MainDestination.LIVE,
    homeInputs: HomeInputs = HomeInputs(),
    onSelectGroups: (List<String>) -> Unit = {},
) {
    // Read once here so the root Box background follows the current palette.
    val colors = LocalPalette.current

    // Without a fixed time, keep a clock that ticks so time-based views move on.
    val currentTime = if (now == null) {
        // The remember sits inside the branch, so the clock state lasts only while no fixed time
        // is supplied; a fixed time ends this branch, its state and its ticking effect.
        var clock by remember { mutableStateOf(Instant.now()) }
        // Keyed on Unit, so the loop starts once when the branch enters composition and stops only
        // when that branch leaves. A view fed this time is at most CLOCK_TICK_MS, 15 seconds,
        // behind.
        LaunchedEffect(Unit) {
            while (true) {
                delay(CLOCK_TICK_MS)
                clock = Instant.now()
            }
        }
        clock
    } else {
        now
    }

    // Descendants read these three values from composition locals, so MainLayout is not passed
    // resolveMediaUrl, playbackConfig or onSelectGroups.
    CompositionLocalProvider(
        LocalPlaybackConfig provides playbackConfig,
        LocalMediaUrlResolver provides resolveMediaUrl,
        LocalGroupSelection provides onSelectGroups,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .safeDrawingPadding(),
        ) {
            // Keyed on the licence result, so onBackPressed runs once each time the licence
            // changes to any value other than ALLOWED. It does not run again on recomposition
            // while the value stays the same.
            LaunchedEffect(licence) {
                if (licence != LicenceCheckResult.ALLOWED) {
                    onBackPressed()
                }
            }
            // Pairing, Loading and Error screens show whatever the licence is; the licence gate
            // applies only to the Ready state.
            when (state) {
                is ViewState.Pairing -> PairingScreen(state)
                is ViewState.Loading -> SyncStatusScreen(state.progress, onRetry)
                is ViewState.Ready -> {
                    if (licence != LicenceCheckResult.ALLOWED) {
                        LicenceScreen(licence, licenceDetails, onRecheckLicence, sourceActions.onLicenceAction)
                    } else {
                        // The arguments are positional, so they must stay in MainLayout's
                        // parameter order. Many neighbours share a lambda type, so a swap could
                        // still compile and bind the wrong callback.
                        MainLayout(
                            state,
                            onTune,
                            onChannelFocused,
                            loadPastProgrammes,
                            onProgrammeSelected,
                            player,
                            appTheme,
                            onThemeChange,
                            language,
                            onLanguageChange,
                            onFilmSelected,
                            onFilmFocused,
                            onEpisodeSelected,
                            searchFilms,
                            loadFilmDetails,
                            loadDuration,
                            loadSeries,
                            loadSeriesPage,
                            loadSourceStats,
                            searchContent,
                            loadMovies,
                            loadFrameRates,
                            onPlaybackBack,
                            onPositionChanged,
                            defaultMode,
                            onBackPressed,
                            refreshState,
                            onFinished,
                            groupKey,
                            appVersion,
                            onDismissRequest,
                            onAcknowledge,
                            onSyncScopeChange,
                            onIntervalChange,
                            hiddenGroups,
                            onHiddenGroupsChange,
                            sourcesUi,
                            sourceActions,
                            playbackSettings,
                            onSettingsChange,
                            currentTime,
                            licenceDetails,
                            homeSection,
                            homeInputs,
                        )
                    }
                }
                is ViewState.Error -> ErrorContent(state.category, onRetry)
            }

            // These are drawn after the state screen in the same Box, so they sit above it. A
            // pending confirmation and a send prompt can both show at once, with the send prompt
            // on top.
            SourcesOverlay(sourcesUi, sourceActions.onStopAdding)
            sourcesUi.confirm?.let { pending ->
                PendingSyncDialog(pending, sourceActions.onAnswerReplace, sourcesUi.problem)
            }
            sourcesUi.sending?.let { prompt ->
                SourcePromptDialog(prompt, sourceActions.onSend, sourceActions.onStopSending)
            }
        }
    }
}

// Popisek fáze synchronizace, případně doplněný o počet zpracovaných položek.
private fun describeSync(progress: ImportProgress, strings: AppStrings): String {
    // Every stage gets a label; the count suffix depends on which numbers are known.
    val label = strings.stageLabel(progress.stage)
    // With a known total, e.g. done 50 and total 200, progressCount(50, 200) is used. With no
    // total but done 12, only formatCount(12) is used. With no total and done 0, there is no
    // detail.
    val detail = when {
        progress.total != null -> strings.progressCount(progress.done, progress.total)
        progress.done > 0 -> strings.formatCount(progress.done)
        else -> ""
    }
    // A blank detail gives the bare stage label, so no dangling separator appears after it.
    return if (detail.isBlank()) label else "$label · $detail"
}

@Composable
private fun Divider() {
    // Draws a 1 dp line in the palette's outline colour, inset by Spacing.sm on every side.
    Box(Modifier.padding(horizontal = Spacing.sm, vertical = Spacing.sm).fillMaxWidth().height(1.dp).background(LocalPalette.current.outline))
}

@Composable
private fun SyncStatusScreen(progress: ImportProgress?, onRetry: () -> Unit) {
    val colors = LocalPalette.current
    val type = LocalTypography.current
    val strings = LocalContentType.current
    // showRetry controls whether the slow-start message and retry button show; attempts counts
    // presses only so the timer effect below restarts.
    var showRetry by remember { mutableStateOf(false) }
    var attempts by remember { mutableStateOf(0) }
    val retryFocus = remember { FocusRequester() }

    // The retry button gets focus only after it has appeared, since the focus requester is
    // attached to it only while showRetry is true.
    LaunchedEffect(showRetry) {
        if (showRetry) requestFocusRepeatedly(retryFocus)
    }
    // Keyed on whether progress is null rather than on progress itself, so repeated progress
    // updates do not restart the timer. A new press, which changes attempts, starts a fresh wait
    // of RETRY_DELAY_MILLIS before the button shows again.
    LaunchedEffect(progress == null, attempts) {
        // Hides the button first, so a restart, or progress arriving, removes any retry offer
        // already shown.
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
        // The heading and subtitle change from start-up wording to playlist-update wording as soon
        // as the first progress value arrives.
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
        // Retry is offered only while nothing has reported progress and the delay has passed; once
        // an import reports, the button goes.
        if (progress == null && showRetry) {
            Spacer(Modifier.height(Spacing.md))
            Text(strings.slowProgressBody(), color = colors.muted, style = type.body, textAlign = TextAlign.Center)
            Spacer(Modifier.height(Spacing.lg))
            // The button is fixed at 240 dp wide and carries the focus requester that the
            // showRetry effect targets.
            ActionButton(strings.tryAgainLabel(), "retry", Modifier.width(240.dp).focusRequester(retryFocus)) {
                // Raising attempts relaunches the timer effect; hiding the button first means it
                // cannot be pressed twice before onRetry takes effect.
                attempts += 1
                showRetry = false
                onRetry()
            }
        }
        // While progress exists, the stage and count line and the playlist-change note replace the
        // retry area.
        if (progress != null) {
            Spacer(Modifier.height(Spacing.md))
            Text(describeSync(progress, strings), color = colors.accent, style = type.display, textAlign = TextAlign.Center)
            Spacer(Modifier.height(Spacing.md))
            Text(strings.playlistChangeNote(), color = colors.muted, style = type.body, textAlign = TextAlign.Center)
        }
    }
}
