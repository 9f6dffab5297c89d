package com.sytatec.iptvplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager

import java.time.Instant

import kotlinx.coroutines.launch

import com.sytatec.iptvplayer.data.Channel
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.data.ProtectedGroups
import com.sytatec.iptvplayer.data.SearchResults
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.Watched
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.playback.PlaybackStatus
import com.sytatec.iptvplayer.playback.PlayerController
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.home.HomeScreen
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.LocalAppStrings
import com.sytatec.iptvplayer.ui.theme.AppTheme

private const val FIFTEEN_SECONDS_MS = 15000L
private const val SUGGESTED_CHANNEL_COUNT = 5
private val BROWSE_DESTINATIONS = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)
private const val RECENT_CHANNEL_COUNT = 6
/**
 * Each attempt spans two frames.
 */
private const val FOCUS_RESTORE_ATTEMPTS = 10
private val PLAYBACK_DESTINATIONS = setOf(MainDestination.LIVE, MainDestination.CATCHUP)
private const val CONTENT_WEIGHT = 0.8f
const val TWENTY_SECONDS_MS = 20000L
/**
 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
 */
private const val ONE_DAY_MS = 86400000L

@Composable
private fun MainLayout(
    uiState: MainViewModel.UiState,
    onPlayChannel: (Channel) -> Unit,
    onToggleFavourite: (Channel) -> Unit,
    loadArchive: suspend (Channel) -> List<Programme>,
    onPlayProgramme: (Programme) -> Unit,
    player: androidx.media3.common.e,
    theme: AppTheme,
    onThemeChange: (AppTheme) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    onPlayMovie: (MovieListing) -> Unit,
    onResumeMovie: (MovieListing) -> Unit,
    onPlayEpisode: (Episode) -> Unit,
    loadMovies: suspend (String) -> List<MovieListing>,
    loadFilmDetails: suspend (MovieListing) -> FilmDetails,
    loadResumePosition: suspend (String) -> Long?,
    loadSeries: suspend (String) -> List<SeriesListing>,
    loadSeriesPage: suspend (String, Boolean) -> LoadResult<SeriesPage>,
    loadWatched: suspend (List<String>) -> Map<String, Watched>,
    search: suspend (String, Set<String>, Set<String>) -> SearchResults,
    loadContinueWatching: suspend () -> List<MovieListing>,
    loadProgress: suspend () -> Map<String, Float>,
    onStop: () -> Unit,
    onSeek: (Long) -> Unit,
    playerController: () -> PlayerController,
    onExitPlayback: () -> Unit,
    sync: SyncUiState,
    onSyncNow: () -> Unit,
    initialGroup: String?,
    syncError: String?,
    onImportSettings: () -> Unit,
    onExportSettings: () -> Unit,
    onSync: (SyncScope) -> Unit,
    onRefreshIntervalChange: (RefreshInterval) -> Unit,
    hiddenGroups: HiddenGroups,
    onHiddenGroupsChange: (HiddenGroups) -> Unit,
    sources: SourcesUi,
    sourceActions: SourceActions,
    playbackSettings: PlaybackSettings,
    onPlaybackSettingsChange: (PlaybackSettings) -> Unit,
    now: Instant,
    licence: LicenceDetails,
    startDestination: MainDestination,
    homeInputs: HomeInputs,
) {
    val strings = LocalAppStrings.current
    var selectedSource by remember { mutableStateOf<SourceItem?>(null) }
    var showSourcesDialog by remember { mutableStateOf(false) }
    var destination by remember { mutableStateOf(startDestination) }
    val startedAtHome = startDestination == MainDestination.HOME
    // An explicit initial group wins. The key is computed once, because remember has no keys.
    var liveGroupKey by remember {
        mutableStateOf(
            initialGroup ?: initialLiveGroup(
                playbackSettings.autoplayLastChannel,
                uiState.channels,
                hiddenGroups.liveGroups,
            )
        )
    }
    var filmGroupKey by remember { mutableStateOf("") }
    var seriesGroupKey by remember { mutableStateOf("") }
    var menuOpen by remember { mutableStateOf(false) }
    var showPlayerOverlay by remember { mutableStateOf(false) }
    // Any open dialog counts, whether it is a source picked in settings, the sources list, an
    // edit, a new draft or a pending removal.
    val dialogOpen = selectedSource != null || showSourcesDialog || sources.editedSource != null ||
        sources.newSourceDraft != null || sources.pendingRemoval != null
    // While this is true, the group lists and overlays are told they are not active.
    val overlayActive = showPlayerOverlay || dialogOpen
    var pane by remember { mutableStateOf(PaneKind.GROUPS) }
    var pendingChannelId by remember { mutableStateOf<String?>(null) }
    var nowPlaying by remember { mutableStateOf<NowPlaying?>(null) }
    var leftArchive by remember { mutableStateOf(false) }
    var archiveChannelId by remember { mutableStateOf<String?>(null) }
    var channelToReopen by remember { mutableStateOf<String?>(null) }
    var scaleMode by remember { mutableStateOf(ScaleMode.FIT) }
    var openFilm by remember { mutableStateOf<OpenFilm?>(null) }
    var openSeries by remember { mutableStateOf<OpenSeriesPage?>(null) }
    val focusMemory = remember { FocusMemory() }
    var returnFromPlayer by remember { mutableStateOf(false) }

    val showPlayer: () -> Unit = {
        returnFromPlayer = true
        showPlayerOverlay = true
    }
    // Clearing every archive and reopen marker here means a new channel always starts as plain
    // live playback.
    val playChannel: (Channel) -> Unit = { channel ->
        nowPlaying = null
        leftArchive = false
        pendingChannelId = channel.id
        archiveChannelId = null
        channelToReopen = null
        onPlayChannel(channel)
    }
    // Closing the player also ends archive mode, if it was active, before playback is exited.
    val leavePlayback: () -> Unit = {
        showPlayerOverlay = false
        if (nowPlaying != null) {
            nowPlaying = null
            // After leaving an archive programme the live channel stops counting as current.
            // Selecting it again therefore restarts live playback instead of just showing the
            // player.
            leftArchive = true
        }
        onExitPlayback()
    }
    val focusManager = LocalFocusManager.current
    val groupsFocus = remember { FocusRequester() }
    val contentFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val startMovie: (MovieListing, Boolean) -> Unit = { movie, resume ->
        nowPlaying = null
        if (resume) onResumeMovie(movie) else onPlayMovie(movie)
        showPlayer()
    }
    val returnFocus = remember { OverlayReturnFocus() }
    // Focus is saved before the overlay takes it, so closing can return there. The overlay opens
    // at once, and the resume position arrives later.
    val openFilmDetails: (MovieListing, String) -> Unit = { movie, group ->
        returnFocus.save(focusMemory.lastFocused)
        openFilm = OpenFilm(movie, group)
        scope.launch {
            val position = loadResumePosition(movie.id)
            // Drop the loaded position if the overlay was closed or another film opened while it
            // was loading.
            if (openFilm?.movie?.id == movie.id) {
                openFilm = openFilm?.copy(resumePosition = position)
            }
        }
    }
    val restoreFocus: (FocusRequester, MainDestination) -> Unit = { requester, target ->
        scope.launch {
            // Waiting one frame lets the target be composed and attached first. A request made
            // before that can fail, and runCatching turns the failure into false.
            withFrameNanos { }
            if (destination == target && !focusMemory.isFocused) {
                // The requests are tried in order: saved requester, content pane, group list. The
                // first success stops the chain. Nothing happens if the user has left the target
                // destination or something remembered already has focus.
                runCatching { requester.requestFocus() }.getOrDefault(false) ||
                    runCatching { contentFocus.requestFocus() }.getOrDefault(false) ||
                    runCatching { groupsFocus.requestFocus() }.getOrDefault(false)
            }
        }
    }
    // Focus goes back to where it was saved when the film overlay opened.
    val closeFilm: () -> Unit = {
        openFilm = null
        returnFocus.restore(restoreFocus)
    }
    val playEpisode: (Episode) -> Unit = { episode ->
        nowPlaying = null
        onPlayEpisode(episode)
        showPlayer()
    }
    val openSeriesDetails: (SeriesListing, String) -> Unit = { series, group ->
        openSeries = OpenSeriesPage(series, group)
    }
    val closeSeries: () -> Unit = {
        openSeries = null
    }

    // After the player overlay closes, put focus back where it was, or reload the open film's
    // resume position.
    LaunchedEffect(showPlayerOverlay) {
        // This runs whenever the overlay flag changes, including the first composition. Only a
        // close that follows showPlayer, which sets returnFromPlayer, gets past this check, so
        // other closes leave focus alone.
        if (showPlayerOverlay || !returnFromPlayer) return@LaunchedEffect
        returnFromPlayer = false
        val film = openFilm
        if (film != null) {
            val position = loadResumePosition(film.movie.id)
            // The same guard applies: a different or closed film must not receive this position.
            if (openFilm?.movie?.id == film.movie.id) {
                openFilm = film.copy(resumePosition = position)
            }
            return@LaunchedEffect
        }
        if (openSeries != null) return@LaunchedEffect
        var restored = false
        val remembered = focusMemory.lastFocused
        if (remembered != null) {
            // Each attempt waits a frame, requests focus, then waits another frame before
            // checking. With 10 attempts that is at most 20 frames before falling back to the
            // group list.
            for (attempt in 1..FOCUS_RESTORE_ATTEMPTS) {
                withFrameNanos { }
                runCatching { remembered.requestFocus() }
                withFrameNanos { }
                // The check goes through focusMemory rather than the return value, because the
                // requester can be attached but not yet hold focus.
                if (focusMemory.isFocused) {
                    restored = true
                    break
                }
            }
        }
        if (!restored) {
            pane = PaneKind.GROUPS
            requestFocusWithRetry(groupsFocus)
        }
    }

    val destinationChannels = remember(uiState.channels, hiddenGroups.liveGroups, destination) {
        channelsFor(destination, uiState.channels, hiddenGroups.liveGroups)
    }
    val liveGroups = remember(destinationChannels, strings) { groupEntries(destinationChannels, strings) }
    LaunchedEffect(destination, liveGroups) {
        // Keeps liveGroupKey pointing at an existing group whenever the destination or its groups
        // change.
        liveGroupKey = validGroupKey(liveGroups, liveGroupKey)
    }
    val channelsByGroup = remember(destinationChannels) { destinationChannels.groupBy { it.group } }
    val visibleChannels = remember(liveGroupKey, destinationChannels) {
        channelsInGroup(destinationChannels, liveGroupKey, channelsByGroup)
    }
    // Channels in protected groups never appear here. Newest first, at most 6.
    val recentChannels = remember(destinationChannels) {
        destinationChannels
            .filter { it.lastWatchedAt != null && !ProtectedGroups.isProtected(it.group) }
            .sortedByDescending { it.lastWatchedAt }
            .take(RECENT_CHANNEL_COUNT)
    }

    // The setting is captured once, so turning autoplay on later does not start a channel on this
    // screen.
    val autoplayOnStart = remember { playbackSettings.autoplayLastChannel }
    // Whether the player was idle when this screen first appeared; decided once.
    val startedIdle = remember { mutableStateOf<Boolean?>(null) }
    // This is decided on the first composition only. Once autoplay starts, the status changes, and
    // reading it again would give a different answer.
    if (startedIdle.value == null) {
        startedIdle.value = LocalPlaybackState.current.status == PlaybackStatus.IDLE
    }
    // This runs once per entry into composition, using the recent list as it is at that moment.
    // The newest watched channel is played.
    LaunchedEffect(Unit) {
        if (autoplayOnStart && startedIdle.value == true) {
            recentChannels.firstOrNull()?.let { playChannel(it) }
        }
    }

    // While the player is shown, the last list is kept. Closing the player reloads it, so progress
    // made during playback appears.
    val continueWatching by produceState(emptyList<MovieListing>(), uiState.catalogue, showPlayerOverlay) {
        if (!showPlayerOverlay) {
            value = loadContinueWatching()
        }
    }
    val progress by produceState(emptyMap<String, Float>(), uiState.catalogue, showPlayerOverlay) {
        if (!showPlayerOverlay) {
            value = loadProgress()
        }
    }

    val filmGroups = remember(uiState.catalogue, hiddenGroups.filmGroups, continueWatching, strings) {
        listOfNotNull(
            GroupEntry("continue", strings.continueWatching, continueWatching.size)
                .takeIf { continueWatching.isNotEmpty() }
        ) + categoryEntries(uiState.catalogue.filmCategories.filter { it.id !in hiddenGroups.filmGroups })
    }
    val seriesGroups = remember(uiState.catalogue, hiddenGroups.seriesGroups) {
        categoryEntries(uiState.catalogue.seriesCategories.filter { it.id !in hiddenGroups.seriesGroups })
    }
    // Outside FILMS, "continue" is preselected whenever it exists. On FILMS the current key is
    // kept if still present, otherwise the first key is used, or "" when there are no groups.
    LaunchedEffect(filmGroups, destination) {
        val keys = filmGroups.map { it.key }
        if (destination != MainDestination.FILMS && "continue" in keys) {
            filmGroupKey = "continue"
        } else if (filmGroupKey.isBlank() || filmGroupKey !in keys) {
            filmGroupKey = keys.firstOrNull() ?: ""
        }
    }
    // The series key is only filled while blank. It is not re-checked when the series groups
    // change.
    LaunchedEffect(seriesGroups) {
        if (seriesGroupKey.isBlank()) {
            seriesGroupKey = seriesGroups.firstOrNull()?.key ?: ""
        }
    }
    // Every destination change starts again on the group pane.
    LaunchedEffect(destination) {
        pane = PaneKind.GROUPS
    }
    // The pending id is dropped once the view model reports that channel as playing.
    LaunchedEffect(uiState.playingChannelId) {
        if (uiState.playingChannelId == pendingChannelId) {
            pendingChannelId = null
        }
    }
    // This is keyed on playbackToken as well, so each new entry into PLAYBACK runs it even when
    // the screen mode is unchanged.
    LaunchedEffect(uiState.screen, uiState.playbackToken) {
        if (uiState.screen != ScreenMode.PLAYBACK) return@LaunchedEffect
        showPlayerOverlay = false
        if (nowPlaying != null) {
            nowPlaying = null
            leftArchive = true
        }
        pendingChannelId = null
        archiveChannelId = null
    }

    val playbackStatus = LocalPlaybackState.current.status
    // When an archive programme reaches its end, the player closes. Live playback ending is left
    // alone.
    LaunchedEffect(playbackStatus) {
        if (playbackStatus == PlaybackStatus.ENDED && nowPlaying != null) {
            leavePlayback()
        }
    }

    // The requested channel counts as current before the view model confirms it, so highlights
    // move immediately.
    val currentChannelId = pendingChannelId ?: uiState.playingChannelId
    // A channel counts as current only for live playback. That excludes archive playback, the
    // state after leaving an archive programme, and an idle player.
    val isCurrentChannel: (Channel) -> Boolean = { channel ->
        channel.id == currentChannelId && archiveChannelId == null && !leftArchive &&
            playbackStatus != PlaybackStatus.IDLE
    }
    // The current channel is remembered and playback is exited. The next move to a non-playback
    // destination plays it again (see the effect below).
    val resumeCurrentChannel: () -> Unit = {
        val channel = uiState.channels.firstOrNull { it.id == currentChannelId }
        if (channel != null && isCurrentChannel(channel)) {
            channelToReopen = channel.id
            archiveChannelId = null
            nowPlaying = null
            onExitPlayback()
        }
    }
    // This only applies when the screen started at HOME. Entering LIVE or CATCHUP hands off the
    // running channel. Leaving them replays it, unless its group has since been hidden.
    LaunchedEffect(destination) {
        if (!startedAtHome) return@LaunchedEffect
        if (destination in PLAYBACK_DESTINATIONS) {
            resumeCurrentChannel()
        } else {
            val reopenId = channelToReopen
            // The marker is cleared before replaying, so it fires at most once.
            channelToReopen = null
            if (reopenId != null) {
                uiState.channels
                    .firstOrNull { it.id == reopenId && it.group !in hiddenGroups.liveGroups }
                    ?.let { playChannel(it) }
            }
        }
    }
    LaunchedEffect(showPlayerOverlay) {
        if (startedAtHome && !showPlayerOverlay && destination in PLAYBACK_DESTINATIONS) {
            resumeCurrentChannel()
        }
    }
    // Starting an archive programme cancels any pending live reopen.
    LaunchedEffect(nowPlaying) {
        if (nowPlaying != null) {
            channelToReopen = null
        }
    }

    // Waits a frame for the content to attach. If the request fails, the last remembered target is
    // asked instead.
    val focusContent: () -> Unit = {
        pane = PaneKind.CONTENT
        scope.launch {
            withFrameNanos { }
            runCatching { contentFocus.requestFocus() }
                .onFailure { focusMemory.lastFocused?.requestFocus() }
        }
    }
    val fullWidthScreen = destination == MainDestination.SETTINGS ||
        destination == MainDestination.CATEGORIES ||
        destination == MainDestination.SEARCH
    val openMenu: () -> Unit = {
        pane = PaneKind.MENU
        menuOpen = true
    }
    // Back from a full-width screen returns home when the screen started there, otherwise it opens
    // the menu.
    val onBackFromFullWidth: () -> Unit = {
        if (startedAtHome) destination = MainDestination.HOME else openMenu()
    }
    // Compose gives back presses to the most recently registered enabled BackHandler. The film and
    // series handlers below therefore take precedence over these pane and destination handlers.
    BackHandler(fullWidthScreen && !menuOpen && !showPlayerOverlay, onBackFromFullWidth)
    BackHandler(
        startedAtHome && destination != MainDestination.HOME && !fullWidthScreen &&
            pane == PaneKind.GROUPS && !menuOpen && !showPlayerOverlay
    ) {
        destination = MainDestination.HOME
    }
    BackHandler(!fullWidthScreen && pane == PaneKind.CONTENT && !menuOpen && !showPlayerOverlay) {
        pane = PaneKind.GROUPS
        scope.launch { requestFocusWithRetry(groupsFocus) }
    }
    BackHandler(openFilm != null && !showPlayerOverlay && !dialogOpen, closeFilm)
    BackHandler(openSeries != null && !showPlayerOverlay && !dialogOpen, closeSeries)

    val platform = i.a.b().current
    // The bridge is built from the first value only, because remember has no key.
    val bridge = remember { PlatformBridge(platform) }

    CompositionLocalProvider(
        LocalPlayerOverlayVisible provides showPlayerOverlay,
        LocalFocusMemory provides focusMemory,
        LocalPlatformBridge provides bridge,
    ) {
        Box(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxSize()
                    .onKeyEvent { event ->
                        if (fullWidthScreen || menuOpen || event.type != KeyEventType.KeyDown ||
                            event.key != Key.DirectionLeft || pane != PaneKind.CONTENT
                        ) {
                            false
                        } else {
                            pane = PaneKind.GROUPS
                            scope.launch { requestFocusWithRetry(groupsFocus) }
                            true
                        }
                    }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown || menuOpen || showPlayerOverlay) {
                            return@onPreviewKeyEvent false
                        }
                        when (event.key) {
                            Key.Menu -> {
                                openMenu()
                                true
                            }
                            Key.DirectionLeft -> if (fullWidthScreen || pane == PaneKind.GROUPS) {
                                // When focus cannot move further left, the side menu opens. The
                                // key is consumed in both cases.
                                if (!focusManager.moveFocus(FocusDirection.Left)) openMenu()
                                true
                            } else {
                                false
                            }
                            else -> false
                        }
                    }
            ) {
                when (destination) {
                    MainDestination.GUIDE, MainDestination.CATCHUP, MainDestination.LIVE -> {
                        GroupList(
                            when (destination) {
                                MainDestination.GUIDE -> strings.guideTitle
                                MainDestination.CATCHUP -> strings.catchupTitle
                                else -> strings.liveTitle
                            },
                            liveGroups,
                            liveGroupKey,
                            groupsFocus,
                            { liveGroupKey = it.key },
                            focusContent,
                            {
                                pane = PaneKind.MENU
                                menuOpen = true
                            },
                            Modifier.weight(0.2f),
                            pane == PaneKind.GROUPS && !overlayActive,
                            { entry ->
                                val group = GroupKeys.groupOf(entry.key)
                                if (group != null) {
                                    val hidden = hiddenGroups.liveGroups + group
                                    // The next key is computed with the new hidden set already
                                    // applied, falling back to "all", before the change is
                                    // reported.
                                    liveGroupKey = firstVisibleGroupKey(uiState.channels, hidden) ?: "all"
                                    onHiddenGroupsChange(hiddenGroups.copy(liveGroups = hidden))
                                }
                            },
                        )
                    }
                    MainDestination.FILMS -> {
                        GroupList(
                            strings.filmsTitle,
                            filmGroups,
                            filmGroupKey,
                            groupsFocus,
                            { filmGroupKey = it.key },
                            focusContent,
                            {
                                pane = PaneKind.MENU
                                menuOpen = true
                            },
                            Modifier.weight(0.2f),
                            pane == PaneKind.GROUPS && !overlayActive,
                            { entry ->
                                val group = GroupKeys.groupOf(entry.key)
                                if (group != null) {
                                    // The replacement is picked from the list before hiding, so it
                                    // can be the "continue" entry. It is "" when no other entry
                                    // exists.
                                    filmGroupKey = filmGroups.firstOrNull { it.key != entry.key }?.key ?: ""
                                    onHiddenGroupsChange(
                                        hiddenGroups.copy(filmGroups = hiddenGroups.filmGroups + group)
                                    )
                                }
                            },
                            syncAction = syncActionFor(sync, SyncScope.FILMS, strings, onSync),
                        )
                    }
                    MainDestination.SERIES -> {
                        GroupList(
                            strings.seriesTitle,
                            seriesGroups,
                            seriesGroupKey,
                            groupsFocus,
                            { seriesGroupKey = it.key },
                            focusContent,
                            {
                                pane = PaneKind.MENU
                                menuOpen = true
                            },
                            Modifier.weight(0.2f),
                            pane == PaneKind.GROUPS && !overlayActive,
                            { entry ->
                                val group = GroupKeys.groupOf(entry.key)
                                if (group != null) {
                                    seriesGroupKey = seriesGroups.firstOrNull { it.key != entry.key }?.key ?: ""
                                    onHiddenGroupsChange(
                                        hiddenGroups.copy(seriesGroups = hiddenGroups.seriesGroups + group)
                                    )
                                }
                            },
                            syncAction = syncActionFor(sync, SyncScope.SERIES, strings, onSync),
                        )
                    }
                    MainDestination.HOME, MainDestination.CATEGORIES,
                    MainDestination.SETTINGS, MainDestination.SEARCH -> Unit
                }

                val reportRecentChannels = LocalRecentChannelsSink.current
                // The recent list is reported each time HOME is entered. Changes while staying on
                // HOME are not reported.
                LaunchedEffect(destination) {
                    if (destination == MainDestination.HOME) {
                        reportRecentChannels(recentChannels)
                    }
                }

                when (destination) {
                    MainDestination.GUIDE -> {
                        ProgramGuide(
                            uiState,
                            visibleChannels,
                            currentChannelId,
                            { channel ->
                                playChannel(channel)
                                showPlayer()
                            },
                            contentFocus,
                            liveGroupKey,
                            player,
                            now,
                            Modifier.weight(CONTENT_WEIGHT).exitLeftTo(groupsFocus) { pane = PaneKind.GROUPS },
                        )
                    }
                    MainDestination.CATCHUP, MainDestination.LIVE -> {
                        ChannelColumn(
                            uiState,
                            visibleChannels,
                            currentChannelId,
                            { channel ->
                                if (isCurrentChannel(channel)) showPlayer() else playChannel(channel)
                            },
                            onToggleFavourite,
                            contentFocus,
                            liveGroupKey,
                            player,
                            now,
                            groupTitle(liveGroupKey, strings),
                        )
                    }
                    MainDestination.FILMS -> {
                        // "continue" has no group, so the title falls back to the
                        // continue-watching label.
                        val filmCategory = GroupKeys.groupOf(filmGroupKey) ?: strings.continueWatching
                        var loadFilms = loadMovies
                        // For "continue" the loader ignores its argument and returns the list
                        // already loaded.
                        if (filmGroupKey == "continue") {
                            loadFilms = { continueWatching }
                        }
                        FilmGrid(
                            filmCategory,
                            loadFilms,
                            progress,
                            filmGroupKey != "continue",
                            contentFocus,
                            { movie ->
                                openFilmDetails(movie, GroupKeys.groupOf(filmGroupKey) ?: strings.continueWatching)
                            },
                            Modifier.weight(CONTENT_WEIGHT).exitLeftTo(groupsFocus) { pane = PaneKind.GROUPS },
                            pane == PaneKind.CONTENT && openFilm == null,
                            continueWatching.takeIf { filmGroupKey == "continue" },
                        )
                    }
                    MainDestination.SERIES -> {
                        SeriesGrid(
                            GroupKeys.groupOf(seriesGroupKey) ?: "",
                            loadSeries,
                            contentFocus,
                            { series ->
                                openSeriesDetails(series, GroupKeys.groupOf(seriesGroupKey) ?: series.category)
                            },
                            Modifier.weight(CONTENT_WEIGHT).exitLeftTo(groupsFocus) { pane = PaneKind.GROUPS },
                            pane == PaneKind.CONTENT,
                        )
                    }
                    MainDestination.HOME -> {
                        HomeScreen(
                            uiState,
                            destinationChannels,
                            recentChannels.take(RECENT_CHANNEL_COUNT),
                            dialogOpen,
                            menuOpen,
                            player,
                            now,
                            currentChannelId,
                            isCurrentChannel,
                            continueWatching,
                            sources,
                            sourceActions,
                            licenceStatusText(licence, now, strings),
                            menuDestinations(uiState.catalogue, false, true),
                            homeInputs,
                            groupsFocus,
                            { destination = it },
                            { channel ->
                                liveGroupKey = liveGroupKeyFor(channel, hiddenGroups.liveGroups, liveGroupKey)
                                playChannel(channel)
                            },
                            { channel ->
                                liveGroupKey = liveGroupKeyFor(channel, hiddenGroups.liveGroups, liveGroupKey)
                                // An already-current channel is not restarted, only shown.
                                if (!isCurrentChannel(channel)) {
                                    playChannel(channel)
                                }
                                showPlayer()
                            },
                            { movie -> startMovie(movie, false) },
                            Modifier.fillMaxSize(),
                        )
                    }
                    MainDestination.CATEGORIES -> {
                        // Shortcuts are rebuilt on any change to uiState or strings.
                        val categories = remember(uiState, strings) { categoryShortcuts(uiState, strings) }
                        CategoriesScreen(
                            categories,
                            GroupKeys.groupOf(liveGroupKey),
                            groupsFocus,
                            { group, kind ->
                                when (kind) {
                                    ContentType.LIVE -> {
                                        liveGroupKey = GroupKeys.keyOf(group)
                                        destination = MainDestination.LIVE
                                    }
                                    ContentType.FILMS -> {
                                        filmGroupKey = GroupKeys.keyOf(group)
                                        destination = MainDestination.FILMS
                                    }
                                    ContentType.SERIES -> {
                                        seriesGroupKey = GroupKeys.keyOf(group)
                                        destination = MainDestination.SERIES
                                    }
                                }
                            },
                            Modifier.fillMaxWidth(),
                        )
                    }
                    MainDestination.SETTINGS -> {
                        SettingsScreen(
                            sync,
                            onSyncNow,
                            onImportSettings,
                            onExportSettings,
                            onSync,
                            onRefreshIntervalChange,
                            hiddenGroups,
                            onHiddenGroupsChange,
                            sources,
                            sourceActions,
                            { selectedSource = it },
                            playbackSettings,
                            onPlaybackSettingsChange,
                            theme,
                            onThemeChange,
                            language,
                            onLanguageChange,
                            homeInputs.deviceName,
                            homeInputs.deviceId,
                            homeInputs.appVersion,
                            homeInputs.pairingCode,
                            groupsFocus,
                            Modifier.fillMaxWidth(),
                        )
                    }
                    MainDestination.SEARCH -> {
                        SearchScreen(
                            destinationChannels,
                            { query -> search(query, hiddenGroups.filmGroups, hiddenGroups.seriesGroups) },
                            groupsFocus,
                            { channel ->
                                playChannel(channel)
                                showPlayer()
                            },
                            { movie -> openFilmDetails(movie, strings.searchResults) },
                            { series -> openSeriesDetails(series, strings.searchResults) },
                            Modifier.fillMaxWidth(),
                        )
                    }
                }
            }

            openFilm?.let { film ->
                FilmDetailsOverlay(
                    film.movie,
                    film.categoryTitle,
                    film.resumePosition,
                    loadFilmDetails,
                    overlayActive,
                    { resume -> startMovie(film.movie, resume) },
                    closeFilm,
                )
            }

            openSeries?.let { page ->
                SeriesOverlay(
                    page.series,
                    page.categoryTitle,
                    loadSeriesPage,
                    loadWatched,
                    overlayActive,
                    playEpisode,
                    closeSeries,
                )
            }

            uiState.errorMessage?.let { message ->
                MessageBanner(message, Modifier.align(Alignment.BottomCenter))
            }

            if (menuOpen) {
                // The second argument is whether any channel has an archive.
                val menuItems = remember(uiState.catalogue, uiState.channels, startedAtHome) {
                    menuDestinations(uiState.catalogue, uiState.channels.any { it.hasArchive }, startedAtHome)
                }
                SideMenu(
                    menuItems,
                    destination,
                    { chosen ->
                        if (chosen == destination && (fullWidthScreen || chosen == MainDestination.HOME)) {
                            scope.launch { requestFocusWithRetry(groupsFocus) }
                        }
                        destination = chosen
                        menuOpen = false
                        pane = PaneKind.GROUPS
                    },
                    {
                        menuOpen = false
                        pane = PaneKind.GROUPS
                        if (fullWidthScreen || destination == MainDestination.HOME) {
                            scope.launch { requestFocusWithRetry(groupsFocus) }
                        }
                    },
                    uiState.playlistName,
                    syncStatusText(sync, strings),
                    licenceStatusText(licence, now, strings),
                    now,
                    {
                        menuOpen = false
                        showSourcesDialog = true
                    },
                    sync.isSyncing,
                    onSyncNow,
                    syncError,
                    dialogOpen,
                )
            }

            if (showSourcesDialog) {
                SourcesDialog(
                    sources,
                    sourceActions,
                    {
                        showSourcesDialog = false
                        pane = PaneKind.GROUPS
                        scope.launch { requestFocusWithRetry(groupsFocus) }
                    },
                )
            }

            selectedSource?.let { source ->
                SourceDetailsDialog(
                    source,
                    source.id == sources.activeSourceId,
                    sourceActions,
                    {
                        selectedSource = null
                        scope.launch { requestFocusWithRetry(groupsFocus) }
                    },
                )
            }

            if (showPlayerOverlay) {
                // This is null when the current id is not in the channel list.
                val channel = uiState.channels.firstOrNull { it.id == currentChannelId }
                PlayerScreen(
                    channel,
                    scheduleFor(uiState, currentChannelId, now),
                    player,
                    now,
                    { offset -> channelAtOffset(visibleChannels, currentChannelId, offset)?.let { playChannel(it) } },
                    leavePlayback,
                    nowPlaying,
                    onStop,
                    onSeek,
                    catchupScheduleFor(uiState, currentChannelId, now),
                    recentChannels.filter { it.id != currentChannelId }.take(SUGGESTED_CHANNEL_COUNT),
                    playChannel,
                    onToggleFavourite,
                    loadArchive,
                    { programme ->
                        val archiveChannel = uiState.channels.firstOrNull { it.id == currentChannelId }
                        // For a channel "News" and a start formatted as 20:00 this gives "News ·
                        // 20:00". An unknown channel leaves just the time.
                        val subtitle = listOfNotNull(archiveChannel?.name, formatTime(programme.start))
                            .joinToString(" \u00b7 ")
                        nowPlaying = NowPlaying(
                            programme.title,
                            subtitle,
                            archiveChannel?.let { ContentId.Live(it.id) },
                        )
                        onPlayProgramme(programme)
                    },
                    scaleMode,
                    { scaleMode = it },
                    playbackSettings.playerOptions,
                    liveGroups.firstOrNull { it.key == liveGroupKey }?.title ?: "",
                    visibleChannels,
                    uiState.channels,
                    { id -> scheduleFor(uiState, id, now) },
                    liveGroups,
                    liveGroupKey,
                    { liveGroupKey = it },
                    sync.isSyncing,
                    onSyncNow,
                    dialogOpen,
                    playerController,
                )
            }
        }
    }
}
