/*
 * Builds the main TV-style screen: a group sidebar plus a content pane for each destination, with
 * film, series, menu, source and player overlays stacked on top. All navigation and playback
 * bookkeeping is held in remembered state inside MainLayout, and the lambdas it builds both update
 * that state and call the caller's callbacks. Focus moves between the sidebar (groupsFocus), the
 * content pane (contentFocus) and a remembered element (focusMemory, shared through
 * localFocusTarget), usually one frame after a state change so the target is composed first.
 * Top-level helpers turn the channel list and catalogue into sidebar entries, filter channels per
 * section and step through channels. The tail holds small MutableState read/write helpers, a QR
 * drawing routine and a left-exit focus rule.
 */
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
import androidx.compose.ui.ExperimentalComposeUiApi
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

import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.isAdult
import com.sytatec.iptvplayer.data.SearchResults
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.Watched
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.home.HomeScreen
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import com.sytatec.iptvplayer.data.Catalogue
import com.sytatec.iptvplayer.data.CatalogueGroup
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.isActive
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.CoroutineScope

private const val FIFTEEN_SECONDS_MS = 15000L
/**
 * Number of recently watched channels the player overlay offers as suggestions, taken after the
 * current channel has been removed from the recent list.
 */
private const val SUGGESTED_CHANNEL_COUNT = 5
private val BROWSE_DESTINATIONS = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)
/**
 * Cap on the recent-channel list. That list feeds the home screen and the startup autoplay, and is
 * also reported to the recent-channels sink.
 */
private const val RECENT_CHANNEL_COUNT = 6
/**
 * Number of tries the post-player effect makes to refocus the remembered element. Each try waits
 * two frames, so giving up takes at most twenty frames before falling back to the group sidebar.
 */
private const val FOCUS_RESTORE_ATTEMPTS = 10
/**
 * Destinations whose content pane is a channel list. When the layout started at HOME, entering one
 * of them and closing the player there both go through resumeCurrentChannel.
 */
private val PLAYBACK_DESTINATIONS = setOf(MainDestination.LIVE, MainDestination.CATCHUP)
/**
 * Row weight of the content pane in the sidebar destinations. The sidebar takes 0.2, so the two
 * share the row width in a 1:4 ratio.
 */
private const val CONTENT_WEIGHT = 0.8f
const val TWENTY_SECONDS_MS = 20000L
private const val ONE_DAY_MS = 86400000L

/**
 * Renders the whole main layout from the Ready state and a long list of callbacks, all of them
 * owned by the caller. Local state records the destination, the chosen groups, the active pane,
 * the open overlays and what is playing. This composable never plays anything itself: each play,
 * seek and exit goes through the supplied callbacks. Effects below keep group keys valid, restore
 * focus after the player closes, pause or replay the current channel on destination changes, and
 * autoplay once at start.
 */
@Composable
internal fun MainLayout(
    uiState: ViewState.Ready,
    onPlayChannel: (ChannelListing) -> Unit,
    onToggleFavourite: (ChannelListing) -> Unit,
    loadArchive: suspend (ChannelListing) -> List<PastProgramme>,
    onPlayProgramme: (PastProgramme) -> Unit,
    player: androidx.media3.common.Player?,
    theme: AppTheme,
    onThemeChange: (AppTheme) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    onPlayMovie: (MovieListing) -> Unit,
    onResumeMovie: (MovieListing) -> Unit,
    onPlayEpisode: (Episode) -> Unit,
    loadMovies: suspend (String) -> List<MovieListing>,
    loadFilmDetails: suspend (MovieListing) -> FilmDetails?,
    loadResumePosition: suspend (String) -> Long?,
    loadSeries: suspend (String) -> List<SeriesListing>,
    loadSeriesPage: suspend (String, Boolean) -> LoadResult<SeriesPage>,
    loadWatched: suspend (List<String>) -> Map<String, Watched>,
    search: suspend (String, Set<String>, Set<String>) -> SearchResults,
    loadContinueWatching: suspend () -> List<MovieListing>,
    loadProgress: suspend () -> Map<String, Float>,
    onStop: () -> Unit,
    onSeek: (Long) -> Unit,
    playerController: () -> OnOffState,
    onExitPlayback: () -> Unit,
    sync: SyncUiState,
    onSyncNow: () -> Unit,
    initialGroup: String?,
    appVersion: String?,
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
    // String source for every label and empty-list message in this layout. It is read once per
    // composition and passed to the helpers that build entries.
    val strings = LocalContentType.current
    // A non-null value opens SourceDetailsDialog for that source and counts toward dialogOpen.
    // Settings sets it, and the dialog's dismiss lambda clears it.
    var selectedSource by remember { mutableStateOf<SourceItem?>(null) }
    var showSourcesDialog by remember { mutableStateOf(false) }
    // Seeded from startDestination only on the first composition. A later change to
    // startDestination does not move the layout; only the menu, home, categories and back handlers
    // change it.
    var destination by remember { mutableStateOf(startDestination) }
    // Gates the home-start behaviour. Only then does Back in a sidebar destination return to HOME,
    // and only then does switching destinations pause the current channel and replay it later.
    val startedAtHome = startDestination == MainDestination.HOME
    // Chooses the first live group once. An explicit initialGroup wins. Otherwise defaultGroup
    // picks the most recently watched visible channel's group when startLastChannel is on, else
    // the first visible group. The resolveGroup effect below corrects the key if it is not among
    // the current entries.
    var liveGroupKey by remember {
        mutableStateOf(
            initialGroup ?: defaultGroup(
                playbackSettings.startLastChannel,
                uiState.channels,
                hiddenGroups.live,
            )
        )
    }
    // Film and series keys start blank. The effects that watch filmGroups and seriesGroups fill in
    // the first available key once the catalogue-derived entries exist.
    var filmGroupKey by remember { mutableStateOf("") }
    var seriesGroupKey by remember { mutableStateOf("") }
    var menuOpen by remember { mutableStateOf(false) }
    var showPlayerOverlay by remember { mutableStateOf(false) }
    // True while any of the five dialog states is set. It is passed to the home, menu and player
    // screens, and it disables the film and series back handlers so Back reaches the dialog first.
    val dialogOpen = selectedSource != null || showSourcesDialog || sources.adding != null ||
        sources.confirm != null || sources.sending != null
    // Sidebars are only marked active when neither the player overlay nor a dialog is up, so they
    // do not compete with overlays for input.
    val overlayActive = showPlayerOverlay || dialogOpen
    // Which column the user is in. It drives the back handlers and the left-key handling, and it
    // decides whether the film and series grids are active.
    var pane by remember { mutableStateOf(PaneKind.GROUPS) }
    // Id of the channel just requested. It stands in as the current channel until
    // uiState.selectedChannelId reports the same id, at which point the effect on
    // selectedChannelId clears it.
    var pendingChannelId by remember { mutableStateOf<String?>(null) }
    // Title shown for a film, episode or archive programme. Null means a live channel or nothing
    // is playing. It also decides whether reaching ENDED closes the player.
    var nowPlaying by remember { mutableStateOf<VodTitle?>(null) }
    // Set when the player is left while a title was playing. It makes isCurrentChannel false for
    // the underlying channel until playChannel starts a channel again.
    var leftArchive by remember { mutableStateOf(false) }
    var archiveChannelId by remember { mutableStateOf<String?>(null) }
    // Channel set aside by resumeCurrentChannel on a home-start layout. It is replayed once when
    // the user moves to a destination outside PLAYBACK_DESTINATIONS, and it is dropped when a
    // title starts.
    var channelToReopen by remember { mutableStateOf<String?>(null) }
    // Held here rather than in the player overlay, so the chosen scale survives the overlay
    // closing and reopening.
    var scaleMode by remember { mutableStateOf(ScaleMode.FIT) }
    // The film details overlay drawn over the content. It keeps the requester that had focus when
    // it opened, so closing it can hand focus back.
    var openFilm by remember { mutableStateOf<OpenFilm?>(null) }
    // The series overlay, with the same opener rule as openFilm.
    var openSeries by remember { mutableStateOf<OpenSeriesPage?>(null) }
    // Shared with descendants through localFocusTarget. Its requester is the element to return to,
    // and consumed is checked to learn whether a focus request actually landed.
    val focusMemory = remember { FocusRequesterState() }
    // Set only by showPlayer. It lets the overlay-close effect tell a real return from the player
    // apart from the first composition, when the overlay is also false.
    var returnFromPlayer by remember { mutableStateOf(false) }

    // Opens the player overlay and arms the focus restore that runs when it later closes.
    val showPlayer: () -> Unit = {
        returnFromPlayer = true
        showPlayerOverlay = true
    }
    // Starts a live channel. It clears every title and archive marker so the channel counts as
    // current live playback, and it sets pendingChannelId so the UI shows it as current before the
    // state confirms it.
    val playChannel: (ChannelListing) -> Unit = { channel ->
        nowPlaying = null
        leftArchive = false
        pendingChannelId = channel.id
        archiveChannelId = null
        channelToReopen = null
        onPlayChannel(channel)
    }
    // Closes the player overlay and tells the caller playback was exited. When a title was
    // playing, it marks leftArchive so the channel list does not claim the underlying channel is
    // playing.
    val leavePlayback: () -> Unit = {
        showPlayerOverlay = false
        if (nowPlaying != null) {
            nowPlaying = null
            leftArchive = true
        }
        onExitPlayback()
    }
    val focusManager = LocalFocusManager.current
    // Requesters attached to the sidebar (or the full-width screen) and to the content pane. They
    // are the fallbacks whenever a remembered focus target cannot be focused.
    val groupsFocus = remember { FocusRequester() }
    val contentFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // Sets the title before starting, so the overlay has a heading from its first frame. resume
    // chooses onResumeMovie over onPlayMovie, and the player opens either way.
    val startMovie: (MovieListing, Boolean) -> Unit = { movie, resume ->
        nowPlaying = VodTitle(movie.title, movie.year?.toString(), ContentId.Movie(movie.id))
        if (resume) onResumeMovie(movie) else onPlayMovie(movie)
        showPlayer()
    }
    // Opens the film overlay at once with no resume position, then loads the position in the
    // background and fills it in.
    val openFilmDetails: (MovieListing, String) -> Unit = { movie, group ->
        openFilm = OpenFilm(movie, group, opener = focusMemory.requester)
        scope.launch {
            val position = loadResumePosition(movie.id)
            // Drops a stale result. For example, open film A and then B before A's position
            // arrives: openFilm now holds B, so A's position is discarded.
            if (openFilm?.movie?.id == movie.id) {
                openFilm = openFilm?.copy(resumePosition = position)
            }
        }
    }
    // Waits one frame so the closing overlay has left composition, then tries the given requester,
    // the content pane and the sidebar in that order. It does nothing if the destination has
    // changed or focusMemory reports focus already landed.
    val restoreFocus: (FocusRequester, MainDestination) -> Unit = { requester, target ->
        scope.launch {
            withFrameNanos { }
            if (destination == target && !focusMemory.consumed) {
                // The || chain stops at the first request that reports success. runCatching turns
                // a request on an unattached requester into false, so the next fallback is tried
                // instead of crashing.
                runCatching { requester.requestFocus() }.getOrDefault(false) ||
                    runCatching { contentFocus.requestFocus() }.getOrDefault(false) ||
                    runCatching { groupsFocus.requestFocus() }.getOrDefault(false)
            }
        }
    }
    // Reads the opener before clearing openFilm, because the overlay's state is gone afterwards.
    // Focus is then restored for the current destination.
    val closeFilm: () -> Unit = {
        val opener = openFilm?.opener
        openFilm = null
        opener?.let { restoreFocus(it, destination) }
    }
    // Episodes get a subtitle from describe but no content id. The player opens after the callback
    // has been invoked.
    val playEpisode: (Episode) -> Unit = { episode ->
        nowPlaying = VodTitle(episode.seriesTitle, episode.describe(strings))
        onPlayEpisode(episode)
        showPlayer()
    }
    // Opens the series overlay, keeping the currently remembered requester as its opener.
    val openSeriesDetails: (SeriesListing, String) -> Unit = { series, group ->
        openSeries = OpenSeriesPage(series, group, focusMemory.requester)
    }
    // Mirrors closeFilm: it reads the opener, clears the page and restores focus for the current
    // destination.
    val closeSeries: () -> Unit = {
        val opener = openSeries?.opener
        openSeries = null
        opener?.let { restoreFocus(it, destination) }
    }

    // After the player overlay closes, put focus back where it was, or reload the open film's
    // resume position.
    LaunchedEffect(showPlayerOverlay) {
        // Runs only on a real close of the player: opening the overlay and the first composition
        // both exit here. Clearing the flag makes a later recomposition with the same key do
        // nothing.
        if (showPlayerOverlay || !returnFromPlayer) return@LaunchedEffect
        returnFromPlayer = false
        // A film overlay keeps focus, so instead of moving focus the effect reloads the resume
        // position, which the playback just ended may have changed. The id check again drops a
        // result for a film that was closed meanwhile.
        val film = openFilm
        if (film != null) {
            val position = loadResumePosition(film.movie.id)
            if (openFilm?.movie?.id == film.movie.id) {
                openFilm = film.copy(resumePosition = position)
            }
            return@LaunchedEffect
        }
        // The series overlay also keeps its own focus, so nothing is restored under it.
        if (openSeries != null) return@LaunchedEffect
        var restored = false
        val remembered = focusMemory.requester
        if (remembered != null) {
            // Each attempt waits a frame, asks the remembered requester for focus, waits again and
            // then checks consumed. Failures inside requestFocus are swallowed, so a requester
            // that is not attached yet just costs one attempt.
            for (attempt in 1..FOCUS_RESTORE_ATTEMPTS) {
                withFrameNanos { }
                runCatching { remembered.requestFocus() }
                withFrameNanos { }
                if (focusMemory.consumed) {
                    restored = true
                    break
                }
            }
        }
        // When the remembered element never took focus, the groups pane becomes active and focus
        // is requested on the sidebar.
        if (!restored) {
            pane = PaneKind.GROUPS
            requestFocusRepeatedly(groupsFocus)
        }
    }

    // Recomputed on destination change because catch-up keeps only catch-up channels. Every other
    // destination just drops hidden groups.
    val destinationChannels = remember(uiState.channels, hiddenGroups.live, destination) {
        filterForSection(destination, uiState.channels, hiddenGroups.live)
    }
    // Sidebar entries for the live destinations, built from the section's visible channels so
    // their counts match what the list shows.
    val liveGroups = remember(destinationChannels, strings) { buildGroups(destinationChannels, strings) }
    // Keeps the current key if it is still an entry. Otherwise it moves to the first entry, or to
    // "all" when there are none; for example, after the current group becomes hidden, focus lands
    // on the "all" entry.
    LaunchedEffect(destination, liveGroups) {
        liveGroupKey = resolveGroup(liveGroups, liveGroupKey)
    }
    // Bucketed once per channel list, so switching groups in the sidebar is a map lookup rather
    // than a regrouping.
    val channelsByGroup = remember(destinationChannels) { destinationChannels.groupBy { it.group } }
    // Channels for the selected live group. They feed the guide, the channel list, the player's
    // channel stepping and its channel picker.
    val visibleChannels = remember(liveGroupKey, destinationChannels) {
        channelsForGroup(destinationChannels, liveGroupKey, channelsByGroup)
    }
    // Watched channels outside adult groups, newest first, capped at RECENT_CHANNEL_COUNT. The
    // same filter is used by buildGroups' recent count and channelsForGroup's "recent" key.
    val recentChannels = remember(destinationChannels) {
        destinationChannels
            .filter { it.lastWatchedAt != null && !isAdult(it.group) }
            .sortedByDescending { it.lastWatchedAt }
            .take(RECENT_CHANNEL_COUNT)
    }

    // Frozen at first composition, so turning the setting on later does not start playback
    // mid-session.
    val autoplayOnStart = remember { playbackSettings.startLastChannel }
    // Whether the player was idle when this screen first appeared; decided once.
    val startedIdle = remember { mutableStateOf<Boolean?>(null) }
    // Recorded during the first composition only, because later compositions see a non-null value.
    // Autoplay then depends on the player phase when this screen appeared, not on a later phase.
    if (startedIdle.value == null) {
        startedIdle.value = LocalPlaybackState.current.phase == PlaybackState.IDLE
    }
    // Runs once per entry into composition. It plays the newest recent channel only when the
    // setting was on and the player was idle at start, so playback that is already running is left
    // alone.
    LaunchedEffect(Unit) {
        if (autoplayOnStart && startedIdle.value == true) {
            recentChannels.firstOrNull()?.let { playChannel(it) }
        }
    }

    // Keyed on the overlay flag so the list reloads when the player closes, picking up the film
    // just watched. While the overlay is open the producer does nothing and the last list stays in
    // place.
    val continueWatching by produceState(emptyList<MovieListing>(), uiState.catalogue, showPlayerOverlay) {
        if (!showPlayerOverlay) {
            value = loadContinueWatching()
        }
    }
    // Same reload rule as continueWatching. The map is passed to the film grid with the films' ids
    // as keys.
    val progress by produceState(emptyMap<String, Float>(), uiState.catalogue, showPlayerOverlay) {
        if (!showPlayerOverlay) {
            value = loadProgress()
        }
    }

    // A "continue" entry comes first when there is something to resume, followed by the
    // catalogue's film groups minus hidden ones, each with its catalogue count.
    val filmGroups = remember(uiState.catalogue, hiddenGroups.films, continueWatching, strings) {
        listOfNotNull(
            GroupEntry("continue", strings.continueWatchingLabel(), continueWatching.size)
                .takeIf { continueWatching.isNotEmpty() }
        ) + buildGroupItemsFromCatalogue(uiState.catalogue.movieGroups.filter { it.name !in hiddenGroups.films })
    }
    val seriesGroups = remember(uiState.catalogue, hiddenGroups.series) {
        buildGroupItemsFromCatalogue(uiState.catalogue.seriesGroups.filter { it.name !in hiddenGroups.series })
    }
    // Away from FILMS with a "continue" entry present, the key is preset to "continue" so opening
    // Films lands there. Otherwise a blank or vanished key moves to the first entry, or to blank
    // when there are none.
    LaunchedEffect(filmGroups, destination) {
        val keys = filmGroups.map { it.key }
        if (destination != MainDestination.FILMS && "continue" in keys) {
            filmGroupKey = "continue"
        } else if (filmGroupKey.isBlank() || filmGroupKey !in keys) {
            filmGroupKey = keys.firstOrNull() ?: ""
        }
    }
    // Only fills a blank key. A key that was already set is kept as it is when the series groups
    // change.
    LaunchedEffect(seriesGroups) {
        if (seriesGroupKey.isBlank()) {
            seriesGroupKey = seriesGroups.firstOrNull()?.key ?: ""
        }
    }
    // Every destination change starts in the sidebar.
    LaunchedEffect(destination) {
        pane = PaneKind.GROUPS
    }
    // Once the shared state reports the requested channel as selected, the local override is no
    // longer needed.
    LaunchedEffect(uiState.selectedChannelId) {
        if (uiState.selectedChannelId == pendingChannelId) {
            pendingChannelId = null
        }
    }

    val playbackStatus = LocalPlaybackState.current.phase
    // A finished film, episode or archive programme closes the player and marks leftArchive. A
    // live channel reaching ENDED does not close the player, because nowPlaying is null then.
    LaunchedEffect(playbackStatus) {
        if (playbackStatus == PlaybackState.ENDED && nowPlaying != null) {
            leavePlayback()
        }
    }

    // The pending request wins over the state's selection until the two agree.
    val currentChannelId = pendingChannelId ?: uiState.selectedChannelId
    // True only for the current live channel while the player is not idle and no title was just
    // left. The channel list uses it to reopen the player instead of restarting the channel.
    val isCurrentChannel: (ChannelListing) -> Boolean = { channel ->
        channel.id == currentChannelId && archiveChannelId == null && !leftArchive &&
            playbackStatus != PlaybackState.IDLE
    }
    // When the current channel is live-playing, it records the channel for a later replay, clears
    // the title markers and then calls onExitPlayback.
    val resumeCurrentChannel: () -> Unit = {
        val channel = uiState.channels.firstOrNull { it.id == currentChannelId }
        if (channel != null && isCurrentChannel(channel)) {
            channelToReopen = channel.id
            archiveChannelId = null
            nowPlaying = null
            onExitPlayback()
        }
    }
    // Only for home-start layouts. Entering LIVE or CATCHUP calls resumeCurrentChannel. Entering
    // any other destination replays the recorded channel if its group is still visible, and the
    // record is cleared first so the replay happens only once.
    LaunchedEffect(destination) {
        if (!startedAtHome) return@LaunchedEffect
        if (destination in PLAYBACK_DESTINATIONS) {
            resumeCurrentChannel()
        } else {
            val reopenId = channelToReopen
            channelToReopen = null
            if (reopenId != null) {
                uiState.channels
                    .firstOrNull { it.id == reopenId && it.group !in hiddenGroups.live }
                    ?.let { playChannel(it) }
            }
        }
    }
    // Closing the player while on a channel-list destination goes through resumeCurrentChannel as
    // well.
    LaunchedEffect(showPlayerOverlay) {
        if (startedAtHome && !showPlayerOverlay && destination in PLAYBACK_DESTINATIONS) {
            resumeCurrentChannel()
        }
    }
    // Starting a title cancels a pending replay, so leaving the destination later does not switch
    // back to the old channel.
    LaunchedEffect(nowPlaying) {
        if (nowPlaying != null) {
            channelToReopen = null
        }
    }

    // Marks the content pane active first, so it is enabled by the time the request is made one
    // frame later. If the content requester throws, focus goes to the remembered element instead.
    val focusContent: () -> Unit = {
        pane = PaneKind.CONTENT
        scope.launch {
            withFrameNanos { }
            runCatching { contentFocus.requestFocus() }
                .onFailure { focusMemory.requester?.requestFocus() }
        }
    }
    // These screens have no sidebar and take the full width, so groupsFocus is their own focus
    // entry and Left handling differs.
    val fullWidthScreen = destination == MainDestination.SETTINGS ||
        destination == MainDestination.CATEGORIES ||
        destination == MainDestination.SEARCH
    val openMenu: () -> Unit = {
        pane = PaneKind.MENU
        menuOpen = true
    }
    // On a home-start layout Back returns to HOME. Otherwise it opens the menu, which then has
    // nowhere further to go back to.
    val onBackFromFullWidth: () -> Unit = {
        if (startedAtHome) destination = MainDestination.HOME else openMenu()
    }
    // Registered only while no menu or player is up, so those overlays keep Back for themselves.
    BackHandler(fullWidthScreen && !menuOpen && !showPlayerOverlay, onBackFromFullWidth)
    // Back from the sidebar of a sidebar destination returns to HOME, but only on a home-start
    // layout.
    BackHandler(
        startedAtHome && destination != MainDestination.HOME && !fullWidthScreen &&
            pane == PaneKind.GROUPS && !menuOpen && !showPlayerOverlay
    ) {
        destination = MainDestination.HOME
    }
    // Back from the content pane returns to the sidebar and refocuses it, like pressing Left at
    // the content's edge.
    BackHandler(!fullWidthScreen && pane == PaneKind.CONTENT && !menuOpen && !showPlayerOverlay) {
        pane = PaneKind.GROUPS
        scope.launch { requestFocusRepeatedly(groupsFocus) }
    }
    // The film and series handlers are composed after the pane handlers. Because the back
    // dispatcher prefers the most recently added enabled callback, an open overlay closes before
    // the pane changes.
    BackHandler(openFilm != null && !showPlayerOverlay && !dialogOpen, closeFilm)
    BackHandler(openSeries != null && !showPlayerOverlay && !dialogOpen, closeSeries)

    // Descendants read the overlay flag and the shared focus memory from these locals, which is
    // how focusMemory.requester and consumed get updated.
    CompositionLocalProvider(
        LocalPlayerOverlayVisible provides showPlayerOverlay,
        localFocusTarget provides focusMemory,
    ) {
        Box(Modifier.fillMaxSize()) {
            // onKeyEvent only sees Left after the focused content child left it unhandled, which
            // is at the content's left edge. It then switches to the sidebar and consumes the key.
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
                            scope.launch { requestFocusRepeatedly(groupsFocus) }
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
                                if (!focusManager.moveFocus(FocusDirection.Left)) openMenu()
                                true
                            } else {
                                false
                            }
                            else -> false
                        }
                    }
            ) {
                // Only the sidebar destinations draw a sidebar. The four other destinations draw
                // nothing here and leave the row to their full-width screen.
                when (destination) {
                    MainDestination.GUIDE, MainDestination.CATCHUP, MainDestination.LIVE -> {
                        SidebarMenu(
                            when (destination) {
                                MainDestination.GUIDE -> strings.guideUpper()
                                MainDestination.CATCHUP -> strings.catchUpUpper()
                                else -> strings.liveTvUpper()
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
                                val group = GroupKeys.fromGroupKey(entry.key)
                                if (group != null) {
                                    val hidden = hiddenGroups.live + group
                                    liveGroupKey = firstVisibleGroupKey(uiState.channels, hidden) ?: "all"
                                    onHiddenGroupsChange(hiddenGroups.copy(live = hidden))
                                }
                            },
                        )
                    }
                    MainDestination.FILMS -> {
                        SidebarMenu(
                            strings.filmsUpper(),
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
                                val group = GroupKeys.fromGroupKey(entry.key)
                                if (group != null) {
                                    // Moves the selection to the first other entry, which may be
                                    // "continue", before the hidden set changes. If no other entry
                                    // exists, the key becomes blank.
                                    filmGroupKey = filmGroups.firstOrNull { it.key != entry.key }?.key ?: ""
                                    onHiddenGroupsChange(
                                        hiddenGroups.copy(films = hiddenGroups.films + group)
                                    )
                                }
                            },
                            summary = sync.toRefreshItem(SyncScope.FILMS, strings, onSync),
                        )
                    }
                    MainDestination.SERIES -> {
                        SidebarMenu(
                            strings.seriesUpper(),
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
                                val group = GroupKeys.fromGroupKey(entry.key)
                                if (group != null) {
                                    // Same rule as films: select another entry, or blank, and then
                                    // hide the group.
                                    seriesGroupKey = seriesGroups.firstOrNull { it.key != entry.key }?.key ?: ""
                                    onHiddenGroupsChange(
                                        hiddenGroups.copy(series = hiddenGroups.series + group)
                                    )
                                }
                            },
                            summary = sync.toRefreshItem(SyncScope.SERIES, strings, onSync),
                        )
                    }
                    MainDestination.HOME, MainDestination.CATEGORIES,
                    MainDestination.SETTINGS, MainDestination.SEARCH -> Unit
                }

                // Read during composition because composition locals cannot be read inside an
                // effect. Entering HOME reports the current recent channels.
                val reportRecentChannels = LocalRecentChannelsSink.current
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
                        val filmCategory = GroupKeys.fromGroupKey(filmGroupKey) ?: strings.continueWatchingLabel()
                        // For the "continue" key the grid receives a loader that returns the
                        // already loaded list and ignores its argument, so no new fetch is made.
                        var loadFilms = loadMovies
                        if (filmGroupKey == "continue") {
                            loadFilms = { continueWatching }
                        }
                        // The fourth argument is false only for "continue". The list itself is
                        // also passed as the last argument, and it is null in every other group.
                        FilmGrid(
                            filmCategory,
                            loadFilms,
                            progress,
                            filmGroupKey != "continue",
                            contentFocus,
                            { movie ->
                                openFilmDetails(movie, GroupKeys.fromGroupKey(filmGroupKey) ?: strings.continueWatchingLabel())
                            },
                            Modifier.weight(CONTENT_WEIGHT).exitLeftTo(groupsFocus) { pane = PaneKind.GROUPS },
                            pane == PaneKind.CONTENT && openFilm == null,
                            continueWatching.takeIf { filmGroupKey == "continue" },
                        )
                    }
                    MainDestination.SERIES -> {
                        SeriesGrid(
                            GroupKeys.fromGroupKey(seriesGroupKey) ?: "",
                            loadSeries,
                            contentFocus,
                            { series ->
                                openSeriesDetails(series, GroupKeys.fromGroupKey(seriesGroupKey) ?: series.group)
                            },
                            Modifier.weight(CONTENT_WEIGHT).exitLeftTo(groupsFocus) { pane = PaneKind.GROUPS },
                            pane == PaneKind.CONTENT && openSeries == null,
                        )
                    }
                    MainDestination.HOME -> {
                        // Home receives the same recent channels, current-channel check and
                        // continue list as the rest of the layout. Its two channel callbacks first
                        // point the live group at the channel's group so the sidebar matches when
                        // the user moves on.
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
                            expiryNotice(licence, now, strings),
                            sectionsFor(uiState.catalogue, false, true),
                            homeInputs,
                            groupsFocus,
                            { destination = it },
                            { channel ->
                                liveGroupKey = groupLabel(channel, hiddenGroups.live, liveGroupKey)
                                playChannel(channel)
                            },
                            { channel ->
                                liveGroupKey = groupLabel(channel, hiddenGroups.live, liveGroupKey)
                                // Opening the player on the channel that is already playing does
                                // not restart the stream.
                                if (!isCurrentChannel(channel)) {
                                    playChannel(channel)
                                }
                                showPlayer()
                            },
                            { movie -> startMovie(movie, true) },
                            Modifier.fillMaxSize(),
                        )
                    }
                    MainDestination.CATEGORIES -> {
                        // Built from all channels and the catalogue groups, so hidden groups still
                        // appear in categories.
                        val categories = remember(uiState, strings) { buildSections(uiState, strings) }
                        CategoriesScreen(
                            categories,
                            GroupKeys.fromGroupKey(liveGroupKey),
                            groupsFocus,
                            { group, kind ->
                                when (kind) {
                                    ContentType.LIVE -> {
                                        liveGroupKey = GroupKeys.toGroupKey(group)
                                        destination = MainDestination.LIVE
                                    }
                                    ContentType.FILMS -> {
                                        filmGroupKey = GroupKeys.toGroupKey(group)
                                        destination = MainDestination.FILMS
                                    }
                                    ContentType.SERIES -> {
                                        seriesGroupKey = GroupKeys.toGroupKey(group)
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
                            homeInputs.onClearRecentChannels,
                            homeInputs.homeName,
                            homeInputs.searchPlaces,
                            homeInputs.onChangeHomeLocation,
                            groupsFocus,
                            Modifier.fillMaxWidth(),
                        )
                    }
                    MainDestination.SEARCH -> {
                        SearchScreen(
                            destinationChannels,
                            { query -> search(query, hiddenGroups.films, hiddenGroups.series) },
                            groupsFocus,
                            { channel ->
                                playChannel(channel)
                                showPlayer()
                            },
                            { movie -> openFilmDetails(movie, strings.searchLabel()) },
                            { series -> openSeriesDetails(series, strings.searchLabel()) },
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

            uiState.message?.let { message ->
                InlineNotice(message, Modifier.align(Alignment.BottomCenter))
            }

            if (menuOpen) {
                // Catch-up is offered only if some channel supports it, and HOME only on a
                // home-start layout.
                val menuItems = remember(uiState.catalogue, uiState.channels, startedAtHome) {
                    sectionsFor(uiState.catalogue, uiState.channels.any { it.catchup }, startedAtHome)
                }
                MenuOverlay(
                    menuItems,
                    destination,
                    { chosen ->
                        if (chosen == destination && (fullWidthScreen || chosen == MainDestination.HOME)) {
                            scope.launch { requestFocusRepeatedly(groupsFocus) }
                        }
                        destination = chosen
                        menuOpen = false
                        pane = PaneKind.GROUPS
                    },
                    {
                        // Dismissing the menu returns to the sidebar, and refocuses explicitly
                        // where the destination has no sidebar to receive focus by itself.
                        menuOpen = false
                        pane = PaneKind.GROUPS
                        if (fullWidthScreen || destination == MainDestination.HOME) {
                            scope.launch { requestFocusRepeatedly(groupsFocus) }
                        }
                    },
                    uiState.sourceName,
                    sync.describeItemOrNull(strings),
                    expiryNotice(licence, now, strings),
                    now,
                    {
                        menuOpen = false
                        showSourcesDialog = true
                    },
                    sync.running,
                    onSyncNow,
                    appVersion.orEmpty(),
                    dialogOpen,
                )
            }

            if (showSourcesDialog) {
                SourcesDialog(
                    sources,
                    sourceActions,
                    {
                        // Closing the sources list returns focus to the sidebar after the dialog
                        // leaves composition.
                        showSourcesDialog = false
                        pane = PaneKind.GROUPS
                        scope.launch { requestFocusRepeatedly(groupsFocus) }
                    },
                )
            }

            selectedSource?.let { source ->
                SourceDetailsDialog(
                    source,
                    source.id == sources.activeId,
                    sourceActions,
                    {
                        selectedSource = null
                        scope.launch { requestFocusRepeatedly(groupsFocus) }
                    },
                )
            }

            if (showPlayerOverlay) {
                // Looked up in all channels, so a channel from a hidden group still gets its
                // details in the player.
                val channel = uiState.channels.firstOrNull { it.id == currentChannelId }
                PlayerOverlay(
                    channel,
                    uiState.findCurrentProgramme(currentChannelId, now),
                    player,
                    now,
                    { offset -> channelAtOffset(visibleChannels, currentChannelId, offset)?.let { playChannel(it) } },
                    leavePlayback,
                    nowPlaying,
                    onStop,
                    onSeek,
                    uiState.findNextProgramme(currentChannelId, now),
                    recentChannels.filter { it.id != currentChannelId }.take(SUGGESTED_CHANNEL_COUNT),
                    playChannel,
                    onToggleFavourite,
                    loadArchive,
                    { programme ->
                        val archiveChannel = uiState.channels.firstOrNull { it.id == currentChannelId }
                        // Joins the channel name and start time with a middle dot, for example
                        // "News · 20:00". A missing channel leaves only the time.
                        val subtitle = listOfNotNull(archiveChannel?.name, programme.startsAt.formatTime())
                            .joinToString(" \u00b7 ")
                        // Archive playback is given a title and a channel content id. That keeps
                        // nowPlaying non-null, so the end of the programme closes the player.
                        nowPlaying = VodTitle(
                            programme.title,
                            subtitle,
                            archiveChannel?.let { ContentId.Channel(it.id) },
                        )
                        onPlayProgramme(programme)
                    },
                    scaleMode,
                    { scaleMode = it },
                    playbackSettings.remote,
                    liveGroups.firstOrNull { it.key == liveGroupKey }?.label ?: "",
                    visibleChannels,
                    uiState.channels,
                    { id -> uiState.findCurrentProgramme(id, now) },
                    liveGroups,
                    liveGroupKey,
                    { liveGroupKey = it },
                    sync.running,
                    onSyncNow,
                    dialogOpen,
                    playerController,
                )
            }
        }
    }
}

private const val REFRESH_INTERVAL_MS = 15_000L

private const val COUNT_LIMIT = 5

/**
 * A flat, full-width strip showing [message] in the muted colour on the raised
 * surface colour.
 */
@Composable
private fun InlineNotice(
    message: String,
    modifier: Modifier,
) {
    // Palette and type scale come from the theme host's composition locals, so the strip follows
    // theme changes.
    val palette = ThemeHost.LocalPalette.current
    val typography = ThemeHost.LocalTypography.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(palette.surfaceRaised)
            .padding(horizontal = Spacing.xxl, vertical = Spacing.sm),
    ) {
        Text(message, color = palette.muted, style = typography.body)
    }
}

/**
 * Picks the group to select: [wanted] when it is one of [groups], otherwise the
 * first group's key, or "all" when there are no groups.
 */
fun resolveGroup(groups: List<GroupEntry>, wanted: String): String =
    groups.firstOrNull { it.key == wanted }?.key ?: groups.firstOrNull()?.key ?: "all"

/**
 * Drops channels whose group is in [hiddenGroups]; the catch-up section only
 * keeps channels that serve catch-up.
 */
internal fun filterForSection(
    section: MainDestination,
    channels: List<ChannelListing>,
    hiddenGroups: Set<String>,
): List<ChannelListing> {
    // With nothing hidden the input list is returned without filtering.
    val visible = if (hiddenGroups.isEmpty()) channels else channels.filterNot { it.group in hiddenGroups }
    // Catch-up is filtered after the hidden groups are removed. A catch-up channel in a hidden
    // group therefore stays out.
    return if (section == MainDestination.CATCHUP) visible.filter { it.catchup } else visible
}

/**
 * The group key for [channel]'s group, or [current] when that group is hidden.
 */
internal fun groupLabel(channel: ChannelListing, hiddenGroups: Set<String>, current: String): String =
    if (channel.group in hiddenGroups) current else GroupKeys.toGroupKey(channel.group)

/**
 * The sidebar destinations in order. Films and Series are only included when
 * the catalogue has them, Home and Catch-up only when asked for.
 */
internal fun sectionsFor(
    library: Catalogue,
    catchupAvailable: Boolean,
    withHome: Boolean = false,
): List<MainDestination> = buildList {
    if (withHome) add(MainDestination.HOME)
    add(MainDestination.SEARCH)
    add(MainDestination.LIVE)
    add(MainDestination.GUIDE)
    if (library.hasMovies) add(MainDestination.FILMS)
    if (library.hasEpisodes) add(MainDestination.SERIES)
    if (catchupAvailable) add(MainDestination.CATCHUP)
    add(MainDestination.CATEGORIES)
    add(MainDestination.SETTINGS)
}

/**
 * Builds the ordered group-sidebar items: an "all" chip, a favourites chip (only
 * shown when there are favourites), a recent chip (only shown when anything was
 * watched) and one chip per real group. Group chips display the raw group name.
 */
fun buildGroups(channels: List<ChannelListing>, strings: AppStrings): List<GroupEntry> = buildList {
    // The "all" count is the size of the list passed in, so it already excludes whatever the
    // caller filtered out.
    add(GroupEntry("all", strings.allChannelsLabel(), channels.size))

    val favCount = channels.count { it.favorite }
    if (favCount > 0) add(GroupEntry("favourites", strings.favouritesLabel(), favCount))

    // Counts watched channels outside adult groups, the same rule channelsForGroup applies for
    // "recent", so the chip count matches its list.
    val recentCount = channels.count { it.lastWatchedAt != null && !isAdult(it.group) }
    if (recentCount > 0) add(GroupEntry("recent", strings.recentLabel(), recentCount))

    // One entry per distinct group name. The key comes from GroupKeys.toGroupKey and the label is
    // the raw name.
    channels.groupingBy { it.group }.eachCount().forEach { (group, count) ->
        add(GroupEntry(GroupKeys.toGroupKey(group), group, count))
    }
}

/**
 * Picks a default group key to pre-select. When [restoreRecent] is set and a
 * visible channel has been watched, lands on the most-recently-watched channel's
 * group; otherwise falls back to the first visible group, or "all" when there
 * is none.
 */
fun defaultGroup(
    restoreRecent: Boolean,
    channels: List<ChannelListing>,
    hiddenGroups: Set<String>,
): String {
    // Recent watching that falls inside a hidden group must not select that
    // group the viewer cannot see.
    val lastWatched = channels
        .filter { it.lastWatchedAt != null && it.group !in hiddenGroups }
        .maxByOrNull { requireNotNull(it.lastWatchedAt) }
    // Example: News watched at t1 and Sport at t2 later than t1, with neither hidden, gives
    // Sport's key. With restoreRecent off, or nothing watched, the fallback applies.
    return if (restoreRecent && lastWatched != null) {
        GroupKeys.toGroupKey(lastWatched.group)
    } else {
        firstVisibleGroupKey(channels, hiddenGroups) ?: "all"
    }
}

/**
 * The group key of the first channel whose group is not in [hidden], or null
 * when every channel is hidden.
 */
fun firstVisibleGroupKey(
    channels: List<ChannelListing>,
    hidden: Set<String>,
): String? =
    channels.firstOrNull { it.group !in hidden }?.let { GroupKeys.toGroupKey(it.group) }

/**
 * Resolves a group-sidebar [key] to the channels it represents, in display
 * order. [byGroup] is a pre-built group bucketing of [channels].
 */
internal fun channelsForGroup(
    channels: List<ChannelListing>,
    key: String,
    byGroup: Map<String, List<ChannelListing>> = channels.groupBy { it.group },
): List<ChannelListing> = when (key) {
    "all" -> channels
    "favourites" -> channels.filter { it.favorite }
    "recent" -> channels
        .filter { it.lastWatchedAt != null }
        .filterNot { com.sytatec.iptvplayer.data.isAdult(it.group) }
        .sortedByDescending { it.lastWatchedAt }
    else -> GroupKeys.fromGroupKey(key)?.let { byGroup[it] } ?: emptyList()
}

/**
 * Resolves the channel [offset] steps from [currentId] within [channels], wrapping
 * at either end. Returns null when the list is empty.
 */
internal fun channelAtOffset(channels: List<ChannelListing>, currentId: String?, offset: Int): ChannelListing? {
    if (channels.isEmpty()) return null
    // Yields -1 when currentId is null or not in the list.
    val index = channels.indexOfFirst { it.id == currentId }
    // If the current channel isn't in this list, start from the first.
    if (index < 0) return channels.first()
    // floorMod keeps the index in range for negative steps. With five channels, index 0 and offset
    // -1 give 4, and index 4 and offset 1 give 0.
    val target = Math.floorMod(index + offset, channels.size)
    return channels[target]
}

/** The message to show when the channel list for [group] is empty. */
private fun groupTitle(group: String, strings: AppStrings): String = when (group) {
    "favourites" -> strings.noFavouritesYet()
    "recent" -> strings.nothingWatchedYet()
    // "All Channels" is empty only when the playlist itself has no channels.
    "all" -> strings.noChannelsInPlaylist()
    else -> strings.nothingInGroup(GroupKeys.fromGroupKey(group) ?: "")
}

/**
 * Each catalogue group keeps its own count, rather than one counted from loaded items.
 */
private fun buildGroupItemsFromCatalogue(groups: List<CatalogueGroup>): List<GroupEntry> =
    groups.map { GroupEntry(GroupKeys.toGroupKey(it.name), it.name, it.count) }

/**
 * Builds browsable [CategorySection]s in order: Live when there are channel
 * groups, then Films and Series when the catalogue has movie / series groups.
 */
internal fun buildSections(state: ViewState.Ready, strings: AppStrings): List<CategorySection> = buildList {
    // Counts come from all channels, so hidden live groups are still listed here.
    val liveGroups = state.channels
        .groupingBy { it.group }
        .eachCount()
        .map { (name, count) -> CatalogueGroup(name, count) }
    if (liveGroups.isNotEmpty()) {
        add(CategorySection(strings.liveTvLabel(), ContentType.LIVE, liveGroups))
    }
    state.catalogue.movieGroups.takeIf { it.isNotEmpty() }?.let {
        add(CategorySection(strings.filmsLabel(), ContentType.FILMS, it))
    }
    state.catalogue.seriesGroups.takeIf { it.isNotEmpty() }?.let {
        add(CategorySection(strings.seriesLabel(), ContentType.SERIES, it))
    }
}

private const val SMALL_COUNT = 5

private const val GRID_COLUMNS = 6

private const val LARGE_COUNT = 10

// No-op default callbacks.
private fun ignoreUnit() = Unit

private fun ignoreSyncEvent(ignored: SyncScope) = Unit

private fun ignoreSyncStatus(ignored: RefreshInterval) = Unit

private fun ignoreUiState(ignored: HiddenGroups) = Unit

private fun ignoreOverlayState(ignored: PlaybackSettings) = Unit

private fun ignoreCallback() = Unit

private fun ignoreList(ignored: List<*>) = Unit

/**
 * Each get/set pair below reads or writes the value of one MutableState. A write through them
 * recomposes readers like any direct state write.
 */
private fun getInstantState(state: MutableState<Instant>): Instant = state.value

private fun setInstantState(
    state: MutableState<Instant>,
    instant: Instant,
) {
    state.value = instant
}

private fun getPlaybackTarget(state: MutableState<SourceRow>): SourceRow = state.value

private fun setPlaybackTarget(
    state: MutableState<SourceRow>,
    target: SourceRow,
) {
    state.value = target
}

private fun isOverlayVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setOverlayVisible(
    state: MutableState<Boolean>,
    visible: Boolean,
) {
    state.value = visible
}

private fun getSection(state: MutableState<MainDestination>): MainDestination = state.value

private fun setSection(
    state: MutableState<MainDestination>,
    destination: MainDestination,
) {
    state.value = destination
}

private fun getQuery(state: MutableState<String>): String = state.value

private fun setQuery(
    state: MutableState<String>,
    value: String,
) {
    state.value = value
}

private fun getSearchText(state: MutableState<String>): String = state.value

private fun setSearchText(
    state: MutableState<String>,
    value: String,
) {
    state.value = value
}

private fun getCategoryName(state: MutableState<String>): String = state.value

private fun setCategoryName(
    state: MutableState<String>,
    value: String,
) {
    state.value = value
}

private fun isLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setLoading(
    state: MutableState<Boolean>,
    loading: Boolean,
) {
    state.value = loading
}

private fun isRefreshing(state: MutableState<Boolean>): Boolean = state.value

private fun setRefreshing(
    state: MutableState<Boolean>,
    refreshing: Boolean,
) {
    state.value = refreshing
}

private fun getPane(state: MutableState<PaneKind>): PaneKind = state.value

private fun setPane(
    state: MutableState<PaneKind>,
    pane: PaneKind,
) {
    state.value = pane
}

private fun getTitle(state: MutableState<String>): String = state.value

private fun setTitle(
    state: MutableState<String>,
    title: String,
) {
    state.value = title
}

private fun getMovieSelection(state: MutableState<VodTitle?>): VodTitle? = state.value

private fun setMovieSelection(
    state: MutableState<VodTitle?>,
    selection: VodTitle?,
) {
    state.value = selection
}

private fun isPlaybackPending(state: MutableState<Boolean>): Boolean = state.value

private fun setPlaybackPending(
    state: MutableState<Boolean>,
    pending: Boolean,
) {
    state.value = pending
}

private fun getSelectedUrl(state: MutableState<String?>): String? = state.value

private fun setSelectedUrl(
    state: MutableState<String?>,
    url: String?,
) {
    state.value = url
}

private fun getSubtitle(state: MutableState<String?>): String? = state.value

private fun setSubtitle(
    state: MutableState<String?>,
    subtitle: String?,
) {
    state.value = subtitle
}

private fun getEpisodeSelection(state: MutableState<ScaleMode>): ScaleMode = state.value

private fun setEpisodeSelection(
    state: MutableState<ScaleMode>,
    mode: ScaleMode,
) {
    state.value = mode
}

private fun getListFocus(state: MutableState<OpenFilm?>): OpenFilm? = state.value

private fun setListFocus(
    state: MutableState<OpenFilm?>,
    film: OpenFilm?,
) {
    state.value = film
}

private fun getSeriesFocus(state: MutableState<OpenSeriesPage?>): OpenSeriesPage? = state.value

private fun setSeriesFocus(
    state: MutableState<OpenSeriesPage?>,
    series: OpenSeriesPage?,
) {
    state.value = series
}

private fun isDetailOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setDetailOpen(
    state: MutableState<Boolean>,
    open: Boolean,
) {
    state.value = open
}

/**
 * Sets both flags to true, the detail flag first.
 */
private fun showSearchPanels(
    state: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
) {
    setDetailOpen(state, true)
    setRefreshing(refreshing, true)
}

/**
 * Clears the title, unsets pending and stores the channel id in both the title and URL states
 * before calling onSelected, so the callback sees the updated states.
 */
private fun onChannelSelected(
    onSelected: (ChannelListing) -> Unit,
    movieSelection: MutableState<VodTitle?>,
    playbackPending: MutableState<Boolean>,
    title: MutableState<String>,
    selectedUrl: MutableState<String?>,
    subtitle: MutableState<String?>,
    channel: ChannelListing,
) {
    setMovieSelection(movieSelection, null)
    setPlaybackPending(playbackPending, false)
    setTitle(title, channel.id)
    setSelectedUrl(selectedUrl, channel.id)
    setSubtitle(subtitle, null)
    onSelected(channel)
}

/**
 * The first flag is always cleared. Only when a title was set is it cleared, pending marked and
 * onCleared invoked, so a second call does nothing further.
 */
private fun onSelectionCleared(
    onCleared: () -> Unit,
    movieSelection: MutableState<Boolean>,
    movieState: MutableState<VodTitle?>,
    pendingState: MutableState<Boolean>,
) {
    setRefreshing(movieSelection, false)
    if (getMovieSelection(movieState) != null) {
        setMovieSelection(movieState, null)
        setPlaybackPending(pendingState, true)
        onCleared()
    }
}

/**
 * Stores the title, runs onPlay, and then passes the movie to onWatch for a library start or to
 * onDetails otherwise.
 */
private fun playMovie(
    onPlay: () -> Unit,
    onWatch: (MovieListing) -> Unit,
    onDetails: (MovieListing) -> Unit,
    movieSelection: MutableState<VodTitle?>,
    movie: MovieListing,
    fromLibrary: Boolean,
) {
    setMovieSelection(movieSelection, VodTitle(movie.title, movie.year?.toString(), ContentId.Movie(movie.id)))
    onPlay()
    if (fromLibrary) {
        onWatch(movie)
    } else {
        onDetails(movie)
    }
}

/**
 * Cancels any earlier loader before launching a new one, so at most one job held in jobHolder
 * runs. The requester is captured before launch, so later focus changes do not affect this loader.
 */
private fun startMovieFocusJob(
    focusState: FocusRequesterState,
    jobHolder: JobHolder,
    scope: CoroutineScope,
    onLoaded: suspend (String) -> Long,
    state: MutableState<OpenFilm?>,
    movie: MovieListing,
    from: String,
) {
    val requester = focusState.requester
    jobHolder.job?.cancel()
    jobHolder.job =
        scope.launch { PendingItemLoader(onLoaded, movie, requester, focusState, from, state).runWith(this) }
}

/**
 * Runs FocusSearchLoop in a new coroutine on the given scope, with the two requesters and the
 * destination state.
 */
private fun launchSectionSwitch(
    scope: CoroutineScope,
    focusState: FocusRequesterState,
    requester1: FocusRequester,
    requester2: FocusRequester,
    state: MutableState<MainDestination>,
    initialFocusRequester: FocusRequester,
    list: MainDestination,
) {
    scope.launch {
        FocusSearchLoop(
            initialFocusRequester,
            focusState,
            list,
            requester1,
            requester2,
            state,
        ).runWith(this)
    }
}

/**
 * Cancels the pending loader, reads the opener before clearing the film state, and then reports
 * the opener with FILMS as the target destination.
 */
private fun resetListFocus(
    jobHolder: JobHolder,
    onReset: (FocusRequester?, MainDestination) -> Unit,
    state: MutableState<OpenFilm?>,
) {
    jobHolder.job?.cancel()
    val requester = getListFocus(state)?.opener
    setListFocus(state, null)
    onReset(requester, MainDestination.FILMS)
}

/**
 * Stores the episode title, runs onPlay and then hands the episode to onEpisode.
 */
private fun playEpisode(
    textStrings: AppStrings,
    onPlay: () -> Unit,
    onEpisode: (Episode) -> Unit,
    state: MutableState<VodTitle?>,
    episode: Episode,
) {
    setMovieSelection(state, VodTitle(episode.seriesTitle, episode.describe(textStrings)))
    onPlay()
    onEpisode(episode)
}

/**
 * Keeps the requester that is current at selection time as the page's opener.
 */
private fun selectSeries(
    focusState: FocusRequesterState,
    state: MutableState<OpenSeriesPage?>,
    series: SeriesListing,
    from: String,
) {
    val requester = focusState.requester
    setSeriesFocus(state, OpenSeriesPage(series, from, requester))
}

/**
 * Reads the opener before clearing, then reports it with SERIES as the target destination.
 */
private fun focusSeries(
    onFocus: (FocusRequester?, MainDestination) -> Unit,
    state: MutableState<OpenSeriesPage?>,
) {
    val requester = getSeriesFocus(state)?.opener
    setSeriesFocus(state, null)
    onFocus(requester, MainDestination.SERIES)
}

private fun getMovieList(state: State<List<MovieListing>>): List<MovieListing> = state.value

private fun getProgressMap(state: State<Map<String, Float>>): Map<String, Float> = state.value

/**
 * && binds tighter than ||, so the last clause reads: active, or idle with the URL state equal to
 * this channel's id. For example, an idle player with the URL state holding "c1" counts as playing
 * for channel "c1" when nothing is pending.
 */
private fun isCurrentChannelPlaying(
    channelId: String,
    playback: PlaybackState,
    pendingState: MutableState<Boolean>,
    urlState: MutableState<String?>,
    channel: ChannelListing,
): Boolean =
    channel.id == channelId &&
        !isPlaybackPending(pendingState) &&
        (playback.isActive() || playback == PlaybackState.IDLE && getSelectedUrl(urlState) == channel.id)

/** Selects the channel with the given id if it exists and passes the filter, unless a title is selected. */
private fun selectChannelById(
    guide: ViewState.Ready,
    filter: (ChannelListing) -> Boolean,
    onSelected: () -> Unit,
    channelId: String,
    movieSelection: MutableState<VodTitle?>,
    subtitle: MutableState<String?>,
    selectedUrl: MutableState<String?>,
) {
    // takeIf turns a channel rejected by the filter into null. The selection is also skipped while
    // a title is set.
    val channel = guide.channels.firstOrNull { it.id == channelId }?.takeIf(filter)
    if (getMovieSelection(movieSelection) == null && channel != null) {
        setSubtitle(subtitle, channel.id)
        setSelectedUrl(selectedUrl, null)
        onSelected()
    }
}

/**
 * Marks the content pane active, then launches FocusOnSelectLambda with the shared focus memory
 * and the requester.
 */
private fun openContentPane(
    scope: CoroutineScope,
    state: MutableState<PaneKind>,
    focusState: FocusRequesterState,
    requester: FocusRequester,
) {
    setPane(state, PaneKind.CONTENT)
    scope.launch { FocusOnSelectLambda(focusState, requester).runWith(this) }
}

/**
 * Switches to the menu pane and sets the second flag to true.
 */
private fun openMenuPane(
    state: MutableState<PaneKind>,
    refreshing: MutableState<Boolean>,
) {
    setPane(state, PaneKind.MENU)
    setLoading(refreshing, true)
}

/**
 * From a home start, goes to HOME; otherwise defers to onBack.
 */
private fun handleBack(
    fromHome: Boolean,
    onBack: () -> Unit,
    state: MutableState<MainDestination>,
) {
    if (fromHome) {
        setSection(state, MainDestination.HOME)
    } else {
        onBack()
    }
}

private fun goHome(state: MutableState<MainDestination>) {
    setSection(state, MainDestination.HOME)
}

/**
 * Marks the sidebar active, then launches the block that requestFocusOnStart builds for the
 * requester.
 */
private fun openGroupsPane(
    scope: CoroutineScope,
    state: MutableState<PaneKind>,
    requester: FocusRequester,
) {
    setPane(state, PaneKind.GROUPS)
    scope.launch(block = requestFocusOnStart(requester))
}

private fun getCounter(state: MutableState<Int>): Int = state.value

private fun setCounter(
    state: MutableState<Int>,
    counter: Int,
) {
    state.value = counter
}

/**
 * Clears the retry flag and bumps the attempt counter before onRetry runs, so the callback sees
 * the new count.
 */
private fun retryAndIncrement(
    onRetry: () -> Unit,
    retryFlag: MutableState<Boolean>,
    attempts: MutableState<Int>,
) {
    setRetryFlag(retryFlag, false)
    setCounter(attempts, getCounter(attempts) + 1)
    onRetry()
}

private fun getRetryFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setRetryFlag(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/** Sets the accessibility content description. */
internal inline fun SemanticsPropertyReceiver.contentDescription(text: String) {
    contentDescription = text
}

/** Draws every set module of the QR matrix as a black square. */
internal fun drawQrCode(
    matrix: BitMatrix,
    scope: DrawScope,
): Unit =
    with(scope) {
        // Cell size is the smaller canvas side divided by the matrix width. For example, 300 px
        // across 25 modules gives 12 px cells; the grid starts at the top-left and any leftover
        // space stays blank.
        val cell = size.minDimension / matrix.width
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Only set modules are drawn, so the background shows through for the rest.
                if (matrix[x, y]) {
                    drawRect(Color.Black, topLeft = Offset(x * cell, y * cell), size = Size(cell, cell))
                }
            }
        }
    }

/**
 * Leaving by Left runs onLeft and redirects focus to the given requester. Any other direction, or
 * none, returns FocusRequester.Default so focus leaves normally.
 */
private fun handleLeftExit(
    onLeft: () -> Unit,
    requester: FocusRequester,
    direction: FocusDirection?,
): FocusRequester =
    if (direction == FocusDirection.Left) {
        onLeft()
        requester
    } else {
        FocusRequester.Default
    }

@OptIn(ExperimentalComposeUiApi::class)
internal fun FocusProperties.configureFocusExit(
    onLeft: () -> Unit,
    requester: FocusRequester,
) {
    // Installs the rule as the exit handler on the focus properties, an experimental API, hence
    // the opt-in.
    exit = { direction ->
        handleLeftExit(onLeft, requester, direction)
    }
}

private fun notifyIfNotBusy(
    refreshUi: RefreshUi,
    onRefresh: (SyncScope) -> Unit,
    syncScope: SyncScope,
) {
    // Skips the request while a refresh is running, so repeated presses do not start overlapping
    // syncs.
    if (!refreshUi.running) onRefresh(syncScope)
}
