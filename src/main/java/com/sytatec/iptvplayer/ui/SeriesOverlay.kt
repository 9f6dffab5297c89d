/*
 * Shows one series as a full-screen page: a header with the title, counts, a back action and a
 * resume action, then season tabs and a grid of episode cards for the selected season. loadPage
 * fetches the page, and loadWatched then fetches progress for the loaded episodes. resumeTarget
 * picks the episode to resume from both results, and that choice also sets the first selected
 * season and where focus lands first. Key navigation between grid items is routed by hand: Down
 * from the header actions goes to the selected season tab, and Up from the tabs or the first
 * episode row goes back up, with each jump scrolling the lazy grid to the target item first. The
 * remaining functions build labels and subtitles and draw the tabs, the cards and the watched
 * badge.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.page.PageKey
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.LoadResult.FailureReason
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.SeriesDetails
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.Watched
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import context.LocalContextHolder
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Palette
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import kotlinx.coroutines.launch

// Keeps focus from leaving sideways.
private val focusExitProperties: Modifier = Modifier.focusProperties {
    left = FocusRequester.Cancel
    right = FocusRequester.Cancel
}

/**
 * Grid item index of the header. It also serves as the zero threshold in remainingMinutes and
 * seriesSubtitle.
 */
private const val indexZero = 0

/**
 * Grid item index just below the header. Once episodes are loaded, the season tab row sits here.
 */
private const val indexOne = 1

/**
 * Column count of the episode grid, and so the number of cards in the first row, which get an Up
 * handler.
 */
private const val gridColumns = 4

private const val cardAspectRatio = 16f / 9f

private const val maxLines = 3

/**
 * Largest number of genres shown in the series subtitle.
 */
private const val pairCount = 2

private const val millisPerMinute = 60_000L

/**
 * Check-mark stroke width as a fraction of the badge's smaller side.
 */
private const val cardDimFraction = 0.12f

/**
 * Size of the plain placeholder box beside the header text.
 */
internal val cardHeightDp = 180.dp

internal val maxCardWidthDp = 260.dp

private val watchedBadgeSizeDp = 22.dp

// Episode to start from: the latest-watched one while it is unfinished, else the
// first unfinished episode after it (both with play = true); otherwise the first
// episode with play = false. Null when the series has no episodes.
fun resumeTarget(episodes: List<Episode>, watched: Map<String, Watched>): SeriesStart? {
    // Sorts by season, then episode number, the same order the overlay uses for its grid, so
    // "after" means later in play order.
    val ordered = episodes.sortedWith(compareBy<Episode> { it.season }.thenBy { it.number })
    if (ordered.isEmpty()) return null
    // Only episodes that have a watched entry compete, so entries for ids outside this list are
    // ignored. On equal atMillis, maxByOrNull keeps the earlier episode in play order.
    val last = ordered.withIndex().filter { watched[it.value.id] != null }.maxByOrNull { watched.getValue(it.value.id).atMillis }
    if (last == null) return SeriesStart(ordered.first(), continuing = false)
    if (!watched.getValue(last.value.id).progress.isNearEnd) return SeriesStart(last.value, continuing = true)
    // For example, with S1E1 finished at time 100, S1E2 unwatched and S1E3 finished at time 50,
    // the last-watched episode is S1E1, and S1E2 is the first episode after it without a near-end
    // mark.
    val next = ordered.drop(last.index + 1).firstOrNull { watched[it.id]?.progress?.isNearEnd != true }
    // When every later episode is near its end, the start falls back to the first episode as a
    // fresh start.
    return if (next != null) SeriesStart(next, continuing = true) else SeriesStart(ordered.first(), continuing = false)
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SeriesOverlay(series: SeriesListing, from: String, loadPage: suspend (String, Boolean) -> LoadResult<SeriesPage>, loadWatched: suspend (List<String>) -> Map<String, Watched>, refreshing: Boolean, onPlay: (Episode) -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    val scope = rememberCoroutineScope()
    // Bumped by the retry action; a value above zero asks for a fresh load.
    var retry by remember(series.id) { mutableStateOf(0) }
    // produceState keeps its previous value when its keys change. Resetting to null first makes a
    // retry or a new series show the loading status instead of the old page while loadPage runs.
    val page by produceState<LoadResult<SeriesPage>?>(null, series.id, retry) {
        value = null
        // Only the retry counter decides the flag: the first load for a series passes false and
        // each retry passes true.
        value = loadPage(series.id, retry > 0)
    }
    val data = (page as? LoadResult.Loaded<SeriesPage>)?.value
    // Episodes are null until a page has loaded, which keeps the season, resume and grid logic
    // empty during loading or failure.
    val episodes = remember(data) { data?.episodes?.sortedWith(compareBy<Episode> { it.season }.thenBy { it.number }) }
    // While refreshing, or when there are no episodes, nothing is fetched and the previous map
    // stays, starting as empty. A new episode list or the end of a refresh fetches progress again.
    val watched by produceState(emptyMap<String, Watched>(), episodes, refreshing) {
        if (!refreshing && !episodes.isNullOrEmpty()) {
            value = loadWatched(episodes.map { it.id })
        }
    }
    // Recomputed whenever progress arrives, so the resume action can appear or change after the
    // page is already shown.
    val start = remember(episodes, watched) { episodes?.let { resumeTarget(it, watched) } }
    val seasons = remember(episodes) { episodes.orEmpty().map { it.season }.distinct() }
    // Resets the selection to the resume episode's season, or the first season, whenever the
    // series, that season or the season list changes. A manual choice therefore lasts only until
    // one of these changes.
    var selectedSeason by remember(series.id, start?.episode?.season, seasons) {
        mutableStateOf(start?.episode?.season ?: seasons.firstOrNull())
    }
    val seasonEpisodes = remember(episodes, selectedSeason) { episodes.orEmpty().filter { it.season == selectedSeason } }
    val backRequester = remember { FocusRequester() }
    val resumeRequester = remember { FocusRequester() }
    val retryRequester = remember { FocusRequester() }
    // One requester per season, rebuilt with the season list so that stale seasons have no entry.
    val seasonRequesters = remember(seasons) { seasons.associateWith { FocusRequester() } }
    val gridState = rememberLazyGridState()
    val failure = page as? LoadResult.Failed
    // Provider failures offer a retry. Any other failure shows the pairing message with no retry
    // action.
    val isProviderError = failure?.reason == FailureReason.PROVIDER

    // The start is keyed only on being present, so a new resume episode does not steal focus
    // again. Focus moves only when a start appears or disappears, the failure kind changes or a
    // refresh ends.
    LaunchedEffect(series.id, start != null, isProviderError, refreshing) {
        if (refreshing) return@LaunchedEffect
        if (start != null) {
            // The resume action lives in the header, item 0, which must be scrolled into view
            // before it can take focus.
            gridState.scrollToItem(0)
            resumeRequester.requestFocusRepeatedly()
        } else if (isProviderError) {
            retryRequester.requestFocusRepeatedly()
        } else {
            backRequester.requestFocusRepeatedly()
        }
    }

    // Scrolls the grid to an item, then moves focus to the given target.
    val scrollAndFocus: (Int, FocusRequester?) -> Unit = { index, requester ->
        if (requester != null) {
            // A null requester makes this a no-op. Scrolling comes first because lazy grid items
            // off screen are not composed, so their requesters are not attached.
            scope.launch {
                gridState.scrollToItem(index)
                requester.requestFocusRepeatedly()
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(palette.background)
            .testTag("series-page")
            .pointerInput(Unit) { detectTapGestures { } }
            .onPreviewKeyEvent { event ->
                if (event.key != Key.Back && event.key != Key.Escape) {
                    // Other keys pass through to the focused child.
                    false
                } else {
                    // Both key-down and key-up are consumed so nothing below reacts, but onBack
                    // runs only on key-up, once per press.
                    if (event.type == KeyEventType.KeyUp) onBack()
                    true
                }
            }
            .padding(start = Spacing.xxl, top = Spacing.xxl, end = Spacing.xxl),
    ) {
        // Every focus exit from the grid goes through exitFocusFor, which can block chosen
        // directions.
        Box(modifier = Modifier.fillMaxSize().focusProperties { exit = { direction -> exitFocusFor(direction) } }.focusGroup()) {
            // Item order is the header at 0, then either a status row or the season tabs at 1,
            // then the episode cards. The index constants used by scrollAndFocus rely on this
            // order.
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(bottom = Spacing.xxl),
                verticalArrangement = Arrangement.spacedBy(Spacing.md),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                item(key = "header", span = { GridItemSpan(maxLineSpan) }) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        // A fixed-size surface box with no image, the same size as the card
                        // constants.
                        Box(modifier = Modifier.width(maxCardWidthDp).height(cardHeightDp).background(palette.surface, Shapes.cardShape))
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                            Text(text = series.title, color = palette.text, style = typography.body, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
                            // Passes the loaded episodes when available, so the counts reflect the
                            // page and not the listing.
                            seriesSubtitle(series, episodes, data?.details, strings)?.let {
                                Text(text = it, color = palette.muted, style = typography.body)
                            }
                            Row(
                                modifier = Modifier.then(focusExitProperties).onPreviewKeyEvent { event ->
                                    if (event.key != Key.DirectionDown) return@onPreviewKeyEvent false
                                    // Down is consumed on both events. With no selected season,
                                    // for example during loading or after a failure, it does
                                    // nothing and focus stays put.
                                    if (event.type == KeyEventType.KeyDown) {
                                        scrollAndFocus(indexOne, selectedSeason?.let { seasonRequesters[it] })
                                    }
                                    true
                                },
                                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                            ) {
                                // Back action labelled with the caller-provided from text.
                                // LaunchedEffect focuses it when there is no resume target and no
                                // retry.
                                Text(
                                    text = from,
                                    modifier = Modifier.focusRequester(backRequester).clickable(onClick = onBack),
                                    color = palette.muted,
                                    style = typography.body,
                                )
                                // Shown only once episodes and progress yield a start. Its label
                                // is the season and episode number.
                                start?.let { target ->
                                    Text(
                                        text = episodeLabel(target.episode, strings),
                                        modifier = Modifier.focusRequester(resumeRequester).clickable { onPlay(target.episode) },
                                        color = palette.accent,
                                        style = typography.body,
                                    )
                                }
                            }
                        }
                    }
                }
                // Null means loading, including after a retry, because the page value is reset
                // first.
                if (page == null) {
                    item(key = "status", span = { GridItemSpan(maxLineSpan) }) {
                        Text(text = strings.openingTitle(series.title), color = palette.muted, style = typography.body)
                    }
                } else if (failure != null) {
                    item(key = "status", span = { GridItemSpan(maxLineSpan) }) {
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                            // The message depends on the failure reason: episodes are unavailable
                            // for provider errors, and pairing is lost for any other reason.
                            Text(text = if (isProviderError) strings.seriesEpisodesUnavailable() else strings.seriesPairingLost(), color = palette.muted, style = typography.body)
                            if (isProviderError) {
                                // Bumping retry restarts the page load with the fresh flag set. A
                                // pending retryRequester focus then follows once the failure kind
                                // changes again.
                                Text(
                                    text = strings.tryAgainLabel(),
                                    modifier = Modifier.focusRequester(retryRequester).clickable { retry++ },
                                    color = palette.accent,
                                    style = typography.body,
                                )
                            }
                        }
                    }
                } else {
                    // A loaded page with no episodes shows no tabs and an empty grid below the
                    // header.
                    if (seasons.isNotEmpty()) {
                        item(key = "seasons", span = { GridItemSpan(maxLineSpan) }) {
                            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                                seasons.forEach { season ->
                                    SeasonTab(
                                        index = season,
                                        selected = season == selectedSeason,
                                        requester = seasonRequesters.getValue(season),
                                        onSelect = { selectedSeason = season },
                                        onFocusUp = { scrollAndFocus(indexZero, if (start != null) resumeRequester else backRequester) },
                                    )
                                }
                            }
                        }
                    }
                    // Keyed by episode id, so cards keep their state when the season changes and
                    // the list is replaced.
                    itemsIndexed(seasonEpisodes, key = { _, episode -> episode.id }) { index, episode ->
                        // The first row leads back up to the selected season tab.
                        EpisodeCard(
                            episode = episode,
                            watched = watched[episode.id],
                            onFocusUp = if (index < gridColumns) {
                                { scrollAndFocus(indexOne, selectedSeason?.let { seasonRequesters[it] }) }
                            } else null,
                            onClick = { onPlay(episode) },
                        )
                    }
                }
            }
        }
    }
}

// Season and episode number, e.g. for the resume action.
fun episodeLabel(episode: Episode, strings: AppStrings): String = "${strings.seasonLabel(episode.season)} ${strings.episodeLabel(episode.number)}"

// Episode number and title, dot-separated.
fun episodeSubtitle(episode: Episode, strings: AppStrings): String = listOfNotNull(strings.episodeLabel(episode.number), episode.title).joinToString(" \u00b7 ")

// Whole minutes left of an episode in progress, rounded up. Null when there is
// no active progress or nothing is left.
fun remainingMinutes(watched: Watched?): Int? { val progress = watched?.progress ?: return null; if (!progress.isResumable || progress.durationMillis <= 0) return null; return ((progress.durationMillis - progress.positionMillis + millisPerMinute - 1) / millisPerMinute).toInt().takeIf { it > indexZero } }

// Season/episode counts, up to two genres (split on ',', '/' or '|') and the
// release year, dot-separated. Null when none of them is known.
fun seriesSubtitle(series: SeriesListing, loadedEpisodes: List<Episode>?, details: SeriesDetails?, strings: AppStrings): String? {
    val counts = when {
        // Loaded episodes win over listing counts. For example, episodes in seasons 1, 1 and 2
        // give two seasons and three episodes.
        loadedEpisodes != null && loadedEpisodes.isNotEmpty() -> strings.seasonEpisodeSummary(loadedEpisodes.map { it.season }.distinct().size, loadedEpisodes.size)
        // The listing's counts are used only when it reports at least one episode.
        series.episodeCount > indexZero -> strings.seasonEpisodeSummary(series.seasonCount, series.episodeCount)
        else -> null
    }
    // For example, "Drama / Crime, Mystery" splits into three names, keeps "Drama" and "Crime",
    // and joins them as "Drama, Crime". A blank or missing genre yields null.
    val genres = details?.genre.orEmpty().split(',', '/', '|').map { it.trim() }.filter { it.isNotEmpty() }.take(pairCount).ifEmpty { null }?.joinToString(", ")
    // Missing parts are dropped, so a series with only a year shows just the year.
    return listOfNotNull(counts, genres, details?.year?.toString()).ifEmpty { null }?.joinToString(" \u00b7 ")
}

@Composable
internal fun SeasonTab(index: Int, selected: Boolean, requester: FocusRequester, onSelect: () -> Unit, onFocusUp: () -> Unit) {
    val palette = LocalPalette.current
    val textStyle = LocalTypography.current.body
    val source = remember { MutableInteractionSource() }
    // Focus is tracked through the shared interaction source, which drives both the surface style
    // and the label color.
    val focused by source.collectIsFocusedAsState()
    // Focusing a tab selects its season; Up leaves the row.
    Box(
        modifier = Modifier
            .testTag("season-$index")
            .focusRequester(requester)
            .onFocusChanged { if (it.isFocused) onSelect() }
            .onPreviewKeyEvent { if (it.key != Key.DirectionUp) return@onPreviewKeyEvent false; if (it.type == KeyEventType.KeyDown) onFocusUp(); true }
            .focusSurface(focused, selected, Shapes.cardShape)
            .selectOnEnter(onSelect)
            .focusOnHover(source)
            .focusable(interactionSource = source)
            .clickable(interactionSource = source, indication = null, onClick = onSelect)
            .padding(horizontal = Spacing.md, vertical = Spacing.xxs),
    ) {
        val strings = LocalContentType.current
        // The label is accented when the tab is focused or holds the selected season, so the
        // selection stays visible while focus is on the episodes.
        Text(text = strings.seasonLabel(index), color = if (focused || selected) palette.accent else palette.muted, style = textStyle)
    }
}

@Composable
internal fun EpisodeCard(episode: Episode, watched: Watched?, onFocusUp: (() -> Unit)?, onClick: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    // A near-end episode counts as finished and gets the badge.
    val finished = watched?.progress?.isNearEnd == true
    // Rounds up to whole minutes. For example, 3,000,000 ms duration with position 2,880,001
    // leaves 119,999 ms, and (119,999 + 59,999) / 60,000 gives 2. No time left, or a position past
    // the duration, gives 0, which becomes null.
    val minutesLeft = remainingMinutes(watched)
    // Only first-row cards get this handler. Other cards leave Up to the default focus search
    // within the grid.
    val upKey = onFocusUp?.let { handler ->
        Modifier.onPreviewKeyEvent { if (it.key != Key.DirectionUp) return@onPreviewKeyEvent false; if (it.type == KeyEventType.KeyDown) handler(); true }
    } ?: Modifier
    // The Up handler sits before selectOnEnter and the focusable, so it sees the key before the
    // default handling.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("episode-${episode.id}")
            .focusSurface(focused)
            .then(upKey)
            .selectOnEnter(onClick)
            .focusOnHover(source)
            .focusable(interactionSource = source)
            .clickable(interactionSource = source, indication = null, onClick = onClick)
            .padding(Spacing.xs),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // Keeps a 16:9 surface even when there is no still image, so cards line up in the grid.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(cardAspectRatio).background(palette.surface, Shapes.cardShape)) {
            val image = episode.stillUrl
            if (image != null) {
                // The still is cropped to fill the 16:9 box.
                AsyncImage(
                    model = PageKey.Builder(LocalContextHolder.getLocalContext().current).setTitle(image).build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // The badge sits in the top-end corner over the image, at a fixed size.
            if (finished) {
                PageBackground(modifier = Modifier.align(Alignment.TopEnd).padding(Spacing.xxs).size(watchedBadgeSizeDp).testTag("episode-watched-${episode.id}"))
            }
        }
        // A single line, brightened while the card has focus.
        Text(
            text = episodeSubtitle(episode, strings),
            color = if (focused) palette.text else palette.muted,
            style = typography.body,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Shown only for episodes with resumable progress and time left.
        if (minutesLeft != null) {
            Text(
                text = strings.minutesLeft(minutesLeft),
                modifier = Modifier.testTag("episode-left-${episode.id}"),
                color = palette.accent,
                style = typography.body,
                maxLines = 1,
            )
        }
    }
}

// Accent badge with a check mark.
@Composable
private fun PageBackground(modifier: Modifier) {
    val palette = LocalPalette.current
    // The rounded accent background fills the given size, and the check mark is drawn over it in
    // the page background color.
    Canvas(modifier = modifier.background(palette.accent, Shapes.cardShape)) { drawFocusHalo(palette) }
}

// Two rounded strokes forming a check mark.
private fun DrawScope.drawFocusHalo(palette: Palette) {
    // For the 22 dp badge, the stroke is 22 × 0.12 = 2.64 dp wide.
    val bandWidth = size.minDimension * cardDimFraction
    // The points are fractions of the canvas width and height, so the mark scales with the badge.
    // This first stroke ends where the second begins.
    drawLine(palette.background, Offset(size.width * 0.25f, size.height * 0.52f), Offset(size.width * 0.43f, size.height * 0.70f), bandWidth, StrokeCap.Round)
    // The second stroke starts at the shared point and rises to the upper right, and the round
    // caps join the two strokes smoothly.
    drawLine(palette.background, Offset(size.width * 0.43f, size.height * 0.70f), Offset(size.width * 0.76f, size.height * 0.32f), bandWidth, StrokeCap.Round)
}

// Focus may not leave the page in the listed directions.
private fun exitFocusFor(direction: FocusDirection): FocusRequester { if (direction in exitDirections) return FocusRequester.Cancel; return FocusRequester.Default }
