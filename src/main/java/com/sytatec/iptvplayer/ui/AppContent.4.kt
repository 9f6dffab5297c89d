package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.playback.PlaybackState
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.google.zxing.common.BitMatrix
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val FIFTEEN_SECONDS_MS = 15000L

private const val SMALL_COUNT = 5

private val vodSections = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)

private val liveSections = setOf(
    MainDestination.LIVE,
    MainDestination.CATCHUP,
)

private const val GRID_COLUMNS = 6

private const val LARGE_COUNT = 10

private const val SCALE_FACTOR = 0.8f

const val TWENTY_SECONDS_MS = 20000L

/**
 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
 */
private const val ONE_DAY_MS = 86400000L

// No-op default callbacks.
private fun ignoreUnit() = Unit

private fun ignoreSyncEvent(ignored: SyncScope) = Unit

private fun ignoreSyncStatus(ignored: RefreshInterval) = Unit

private fun ignoreUiState(ignored: HiddenGroups) = Unit

private fun ignoreOverlayState(ignored: PlaybackSettings) = Unit

private fun ignoreCallback() = Unit

private fun ignoreList(ignored: List<*>) = Unit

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

private fun getSection2(state: MutableState<MainDestination>): MainDestination = state.value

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

private fun getTitle2(state: MutableState<String>): String = state.value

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

private fun getSubtitle2(state: MutableState<String?>): String? = state.value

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

private fun showSearchPanels(
    state: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
) {
    setDetailOpen(state, true)
    setRefreshing(refreshing, true)
}

private fun onChannelSelected(
    onSelected: (ChannelListing) -> Unit,
    movieSelection: MutableState<VodTitle?>,
    playbackPending: MutableState<Boolean>,
    title: MutableState<String>,
    selectedUrl: MutableState<String?>,
    subtitle: MutableState<String?>,
    channel: ChannelListing,
) {
    // State is cleared before onSelected runs so the callback sees no selected title and no
    // pending playback.
    setMovieSelection(movieSelection, null)
    setPlaybackPending(playbackPending, false)
    setTitle(title, channel.id)
    setSelectedUrl(selectedUrl, channel.id)
    setSubtitle(subtitle, null)
    onSelected(channel)
}

private fun onSelectionCleared(
    onCleared: () -> Unit,
    movieSelection: MutableState<Boolean>,
    movieState: MutableState<VodTitle?>,
    pendingState: MutableState<Boolean>,
) {
    // The refreshing flag is always cleared, but the rest runs only when a title was selected, so
    // a repeated call never fires onCleared twice.
    setRefreshing(movieSelection, false)
    if (getMovieSelection(movieState) != null) {
        setMovieSelection(movieState, null)
        // Marking playback pending makes isCurrentChannelPlaying report false until
        // onChannelSelected clears it.
        setPlaybackPending(pendingState, true)
        onCleared()
    }
}

private fun playMovie(
    onPlay: () -> Unit,
    onWatch: (MovieListing) -> Unit,
    onDetails: (MovieListing) -> Unit,
    movieSelection: MutableState<VodTitle?>,
    movie: MovieListing,
    fromLibrary: Boolean,
) {
    // A movie without a year gets a null second field rather than a placeholder.
    setMovieSelection(movieSelection, VodTitle(movie.title, movie.year?.toString(), ContentId.Movie(movie.id)))
    // The selection is stored before any callback runs, so the callbacks see the new title.
    onPlay()
    if (fromLibrary) {
        onWatch(movie)
    } else {
        onDetails(movie)
    }
}

private fun startMovieFocusJob(
    focusState: FocusRequesterState,
    jobHolder: JobHolder,
    scope: CoroutineScope,
    onLoaded: (MovieListing, FocusRequester) -> Unit,
    state: MutableState<OpenFilm?>,
    movie: MovieListing,
    from: String,
) {
    val requester = focusState.requester
    // Only one loader may run at a time; the previous one is cancelled before a new one is
    // launched.
    jobHolder.job?.cancel()
    jobHolder.job =
        scope.launch(
            block = PendingItemLoader(onLoaded, movie, requester, focusState, from, state),
        )
}

private fun launchSectionSwitch(
    scope: CoroutineScope,
    focusState: FocusRequesterState,
    requester1: FocusRequester,
    requester2: FocusRequester,
    state: MutableState<OpenFilm?>,
    initialFocusRequester: FocusRequester,
    list: MainDestination,
) {
    scope.launch(
        block =
            FocusSearchLoop(
                initialFocusRequester,
                focusState,
                list,
                requester1,
                requester2,
                state,
            ),
    )
}

private fun resetListFocus(
    jobHolder: JobHolder,
    onReset: (FocusRequester?, MainDestination) -> Unit,
    state: MutableState<OpenFilm?>,
) {
    // The pending loader is given this same state, so it is cancelled before the state is cleared.
    jobHolder.job?.cancel()
    // The opener is read before clearing, since clearing loses it; it is null when no film was
    // open.
    val requester = getListFocus(state)?.opener
    setListFocus(state, null)
    onReset(requester, MainDestination.FILMS)
}

private fun playEpisode(
    textStrings: AppStrings,
    onPlay: () -> Unit,
    onEpisode: (Episode) -> Unit,
    state: MutableState<VodTitle?>,
    episode: Episode,
) {
    // The selection is stored before onPlay and onEpisode run.
    setMovieSelection(state, VodTitle(episode.seriesTitle, describeItem(episode, textStrings)))
    onPlay()
    onEpisode(episode)
}

private fun selectSeries(
    focusState: FocusRequesterState,
    state: MutableState<OpenSeriesPage?>,
    series: SeriesListing,
    from: String,
) {
    val requester = focusState.requester
    setSeriesFocus(state, OpenSeriesPage(series, from, requester))
}

private fun focusSeries(
    onFocus: (FocusRequester?, MainDestination) -> Unit,
    state: MutableState<OpenSeriesPage?>,
) {
    // The opener is read before the page is cleared; it is null when no series page was open.
    val requester = getSeriesFocus(state)?.opener
    setSeriesFocus(state, null)
    onFocus(requester, MainDestination.SERIES)
}

private fun getMovieList(state: State<List<MovieListing>>): List<MovieListing> = state.value

private fun getProgressMap(state: State<Map<String, Float>>): Map<String, Float> = state.value

/**
 * Because && binds tighter than ||, this is true only for the matching channel with no pending
 * playback, and then either when playback is active, or when it is idle and the selected URL still
 * equals this channel's id.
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
        (playback.isActive || playback == PlaybackState.IDLE && getSelectedUrl(urlState) == channel.id)

/** Selects the channel with the given id if it exists and passes the filter, unless a title is selected. */
private fun selectChannelById(
    guide: UiState.ReadyState,
    filter: (ChannelListing) -> Boolean,
    onSelected: () -> Unit,
    channelId: String,
    movieSelection: MutableState<VodTitle?>,
    subtitle: MutableState<String?>,
    selectedUrl: MutableState<String?>,
) {
    // The result is null both when no channel has this id and when the filter rejects it; either
    // case leaves all state untouched.
    val channel = guide.channels.firstOrNull { it.id == channelId }?.takeIf(filter)
    if (getMovieSelection(movieSelection) == null && channel != null) {
        setSubtitle(subtitle, channel.id)
        setSelectedUrl(selectedUrl, null)
        onSelected()
    }
}

private fun openContentPane(
    scope: CoroutineScope,
    state: MutableState<PaneKind>,
    focusState: FocusRequesterState,
    requester: FocusRequester,
) {
    // The pane is switched first; the focus request runs in a launched coroutine instead of
    // inline.
    setPane(state, PaneKind.CONTENT)
    scope.launch(block = FocusOnSelectLambda(focusState, requester))
}

private fun openMenuPane(
    state: MutableState<PaneKind>,
    refreshing: MutableState<Boolean>,
) {
    setPane(state, PaneKind.MENU)
    setLoading(refreshing, true)
}

private fun handleBack(
    fromHome: Boolean,
    onBack: () -> Unit,
    state: MutableState<MainDestination>,
) {
    // Coming from home goes back to the HOME section instead of handing the back press to onBack.
    if (fromHome) {
        setSection(state, MainDestination.HOME)
    } else {
        onBack()
    }
}

private fun goHome(state: MutableState<MainDestination>) {
    setSection(state, MainDestination.HOME)
}

private fun openGroupsPane(
    scope: CoroutineScope,
    state: MutableState<PaneKind>,
    requester: FocusRequester,
) {
    // The pane is switched before the coroutine that requests focus is launched.
    setPane(state, PaneKind.GROUPS)
    scope.launch(block = RequestFocusOnStart(requester))
}

private fun getCounter(state: MutableState<Int>): Int = state.value

private fun setCounter(
    state: MutableState<Int>,
    counter: Int,
) {
    state.value = counter
}

private fun retryAndIncrement(
    onRetry: () -> Unit,
    retryCount: MutableState<Boolean>,
    attempts: MutableState<Int>,
) {
    // The flag is cleared and the counter raised before onRetry runs, so the callback sees the new
    // attempt count.
    setRetryFlag(retryCount, false)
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
private inline fun SemanticsPropertyReceiver.contentDescription(text: String) {
    contentDescription = text
}

/** Draws every set module of the QR matrix as a black square. */
private fun drawQrCode(
    matrix: BitMatrix,
    scope: DrawScope,
): Unit =
    with(scope) {
        // Cells are square and sized from the shorter side and the matrix width, e.g. a 300 by 400
        // canvas with a 25 module matrix gives 12 px cells covering 300 by 300 from the top-left.
        val cell = size.minDimension / matrix.width
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (matrix[x, y]) {
                    drawRect(Color.Black, topLeft = Offset(x * cell, y * cell), size = Size(cell, cell))
                }
            }
        }
    }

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

private fun FocusProperties.configureFocusExit(
    onLeft: () -> Unit,
    requester: FocusRequester,
) {
    exit = { direction ->
        handleLeftExit(onLeft, requester, direction)
    }
}

private fun notifyIfNotBusy(
    refreshUi: RefreshUi,
    onRefresh: (SyncScope) -> Unit,
    syncScope: SyncScope,
) {
    // A request made while a refresh is running is dropped, not queued.
    if (!refreshUi.running) onRefresh(syncScope)
}
