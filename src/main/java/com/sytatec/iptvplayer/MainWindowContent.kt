/*
 * Builds everything inside the main window. It reports the window's focus manager upward, derives
 * the strings and the source actions, and provides the composition locals the screens read. It
 * then renders AppContent inside the theme, with each callback routed to the view model, the
 * player controller or the mpv player. For each setting change, the new value is saved through its
 * store before the parent's callback hoists it, so both the saved value and the parent's state
 * hold it.
 */
package com.sytatec.iptvplayer

import android.content.Context
import androidx.activity.compose.WindowKeyHandler
import androidx.activity.compose.localBackStack
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.playback.PlayerState
import com.sytatec.iptvplayer.playback.mpv.MpvPlayer
import com.sytatec.iptvplayer.ui.AppContent
import com.sytatec.iptvplayer.ui.DoubleTapStateLocal
import com.sytatec.iptvplayer.ui.HiddenGroups
import com.sytatec.iptvplayer.ui.HiddenGroupsStore
import com.sytatec.iptvplayer.ui.LocalImageLoader
import com.sytatec.iptvplayer.ui.LocalPlaybackState
import com.sytatec.iptvplayer.ui.MainDestination
import com.sytatec.iptvplayer.ui.PlaybackSettings
import com.sytatec.iptvplayer.ui.PlaybackSettingsStore
import com.sytatec.iptvplayer.ui.PlayerViewModel
import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourcesUiState
import com.sytatec.iptvplayer.ui.SyncUiState
import com.sytatec.iptvplayer.ui.ToggleState
import com.sytatec.iptvplayer.ui.ViewState
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.LanguagePreferences
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.ui.theme.ThemeStore
import com.sytatec.iptvplayer.ui.visibleKeysCallbackLocal
import context.LocalContextHolder
import java.time.LocalDate

/**
 * Everything inside the window: the locals the screens read, the theme, and [AppContent] wired to
 * the view model and the player. Every setting changed here is saved through its store first.
 */
@Composable
fun MainWindowContent(
    storage: Context,
    fullScreen: ToggleState,
    backHandlers: WindowKeyHandler,
    focusManager: FocusManager?,
    onFocusManagerReady: (FocusManager) -> Unit,
    appLanguage: AppLanguage,
    onAppLanguageChange: (AppLanguage) -> Unit,
    themeSettings: AppTheme,
    onThemeSettingsChange: (AppTheme) -> Unit,
    playbackState: PlayerState,
    playerController: PlayerController,
    viewModel: PlayerViewModel,
    build: AppBuild,
    mpvPlayer: MpvPlayer,
    uiState: ViewState,
    themeStore: ThemeStore,
    languagePreferences: LanguagePreferences,
    startupSyncState: SyncUiState,
    hiddenGroupsStore: HiddenGroupsStore,
    sourcesState: SourcesUiState,
    playbackSettingsStore: PlaybackSettingsStore,
    licenceState: LicenceCheckResult,
    licenceDetails: LicenceDetails,
    homeInputs: HomeInputs,
    hiddenGroups: HiddenGroups,
    onHiddenGroupsChange: (HiddenGroups) -> Unit,
    playbackSettings: PlaybackSettings,
    onPlaybackSettingsChange: (PlaybackSettings) -> Unit,
    probeUrl: (String) -> Int?,
) {
    // Read from this composition, so it is the manager that actually holds focus inside the
    // window.
    val windowFocus = LocalFocusManager.current
    // Reported once per focus manager, so the window's Back dispatcher can move focus.
    LaunchedEffect(windowFocus) {
        // The identity check skips the callback when the parent already holds this manager. The
        // effect reruns only when the manager itself changes.
        if (focusManager !== windowFocus) onFocusManagerReady(windowFocus)
    }
    // Strings are rebuilt only when the language changes, not on every recomposition.
    val strings = remember(appLanguage) { appLanguage.strings() }
    // Keyed on the view model, so when a source switch brings a new view model, the actions are
    // rebuilt to call it rather than the closed one.
    val sourceActions = remember(viewModel) {
        // Both adding a source and the licence action start pairing without an id, while changing
        // sign-in passes the source's id so pairing targets that source.
        SourceActions(
            onAdd = { viewModel.startPairing() },
            onActivate = viewModel::setActiveSource,
            onRename = viewModel::renameSource,
            onRemove = viewModel::removeSource,
            onChangeSignIn = { id -> viewModel.startPairing(id) },
            onBeginSending = viewModel::startSending,
            onSend = viewModel::sendWithCode,
            onStopSending = viewModel::clearSyncState,
            onStopAdding = viewModel::cancelPairing,
            onAnswerReplace = viewModel::resolvePlaylistChoice,
            onLicenceAction = { viewModel.startPairing() },
        )
    }
    // Everything below can read these locals. Back handlers that screens register land in
    // backHandlers.stack, the stack WindowKeyHandler dispatches Back to.
    CompositionLocalProvider(
        localBackStack provides backHandlers.stack,
        LocalContextHolder.getLocalContext() provides storage,
        LocalContentType provides strings,
        DoubleTapStateLocal provides fullScreen,
        visibleKeysCallbackLocal provides viewModel::setGuideForChannels,
        LocalPlaybackState provides playbackState,
        LocalImageLoader provides viewModel::logoUrl,
    ) {
        // The theme sits inside the providers, so themed content sees the same locals.
        AppTheme(themeSettings) {
            Box(Modifier.fillMaxSize()) {
                // Selecting an episode asks the view model for its stream URL and falls back to
                // the episode's own streamUrl when that is null. Selecting a film plays it from
                // the start, while focusing one calls playMovie with its default start. Playback
                // settings also push the audio and subtitle languages straight to mpv, so the
                // running player follows them without a restart. The EPG sync is asked for the
                // current local date.
                AppContent(
                    state = uiState,
                    onTune = playerController::playChannel,
                    onRetry = viewModel::loadLibrary,
                    onChannelFocused = viewModel::toggleFavorite,
                    loadPastProgrammes = { channel -> viewModel.pastProgrammes(channel.id) },
                    onProgrammeSelected = playerController::playProgramme,
                    player = mpvPlayer,
                    appTheme = themeSettings,
                    onThemeChange = { theme ->
                        themeStore.setTheme(theme)
                        onThemeSettingsChange(theme)
                    },
                    language = appLanguage,
                    onLanguageChange = { language ->
                        languagePreferences.language = language
                        onAppLanguageChange(language)
                    },
                    onFilmSelected = { movie -> playerController.playMovie(movie, fromStart = true) },
                    onFilmFocused = { movie -> playerController.playMovie(movie) },
                    onEpisodeSelected = { episode ->
                        playerController.playWithResolver(episode.id) { viewModel.episodeStreamUrl(episode.id) ?: episode.streamUrl }
                    },
                    searchFilms = viewModel::moviesInCategory,
                    loadFilmDetails = { movie -> viewModel.filmDetails(listOf(movie.id))[movie.id] },
                    loadDuration = { id -> viewModel.resumePosition(id) },
                    loadSeries = viewModel::seriesInCategory,
                    loadSeriesPage = viewModel::seriesPage,
                    loadSourceStats = viewModel::watched,
                    searchContent = viewModel::searchChannels,
                    loadMovies = viewModel::allMovies,
                    loadFrameRates = viewModel::progress,
                    resolveMediaUrl = viewModel::streamUrl,
                    playbackConfig = playbackSettings,
                    onPlaybackBack = playerController::togglePause,
                    onPositionChanged = playerController::seekBy,
                    defaultMode = mpvPlayer::getDiagnostics,
                    onBackPressed = playerController::reset,
                    refreshState = startupSyncState,
                    onFinished = { viewModel.syncNow(manual = true) },
                    appVersion = build.versionName,
                    onDismissRequest = viewModel::acceptSmallerList,
                    onAcknowledge = { viewModel.syncEpgNow(LocalDate.now()) },
                    onSyncScopeChange = viewModel::syncOnly,
                    onIntervalChange = viewModel::setRefreshInterval,
                    hiddenGroups = hiddenGroups,
                    onHiddenGroupsChange = { groups ->
                        hiddenGroupsStore.save(groups)
                        onHiddenGroupsChange(groups)
                    },
                    sourcesUi = sourcesState,
                    sourceActions = sourceActions,
                    playbackSettings = playbackSettings,
                    onSettingsChange = { settings ->
                        playbackSettingsStore.save(settings)
                        mpvPlayer.setLanguages(settings.audioLanguage, settings.subtitleLanguage)
                        onPlaybackSettingsChange(settings)
                    },
                    licence = licenceState,
                    onRecheckLicence = viewModel::refreshLicence,
                    licenceDetails = licenceDetails,
                    homeSection = MainDestination.HOME,
                    homeInputs = homeInputs,
                )
            }
        }
    }
}
