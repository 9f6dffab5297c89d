/*
 * Compose screens that lay out movie and series catalogues as six-column poster grids for
 * remote-control navigation. FilmGrid and the loader-taking SeriesGrid fetch a list with
 * produceState and show a focusable placeholder label until the list arrives. They then pass it to
 * MovieGrid or the list-taking SeriesGrid, which filter by group and render one card per item.
 * Each card tracks its own focus through a MutableInteractionSource, and only the first card is
 * bound to the caller's FocusRequester, so focus can be moved into the grid after loading.
 * selectOnEnter makes a select-key release do the same thing as a click.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.data.CatalogueGroup
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface

/**
 * Shows the movies of one group, or all movies when group is null, under a three-line header. The
 * third line switches between a title count and the details of the focused card. Because the title
 * default is computed from group, passing a group also sets the heading unless title is given
 * explicitly.
 */
@Composable
fun MovieGrid(
    movies: List<MovieListing>,
    group: String?,
    progress: Map<String, Float> = emptyMap(),
    title: String = group ?: LocalContentType.current.allFilmsLabel(),
    firstItemFocus: FocusRequester,
    onPlay: (MovieListing) -> Unit,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val content = LocalContentType.current
    // Keyed on both inputs, so the list is filtered again only when the list or the group changes;
    // a null group reuses the list unchanged.
    val filteredMovies = remember(movies, group) {
        if (group == null) movies else movies.filter { it.group == group }
    }
    // Keyed on filteredMovies, so the selection resets to null whenever the visible list changes
    // and the header falls back to the count.
    val selectedMovie = remember(filteredMovies) { mutableStateOf<MovieListing?>(null) }
    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(start = 0.dp, top = Spacing.xl, end = Spacing.lg, bottom = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(content.filmsUpper(), color = palette.accent, style = typography.label)
        Text(
            title,
            color = palette.text,
            style = typography.programmeTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // For a focused movie titled "Heat" from 1995 with tags ["Crime"], this reads "Heat · 1995
        // · Crime". A null year is dropped by listOfNotNull rather than printed.
        Text(
            text = selectedMovie.value?.let { selected ->
                listOfNotNull(selected.title, selected.year?.toString()).plus(selected.tags).joinToString(" · ")
            } ?: content.titleCount(filteredMovies.size),
            color = if (selectedMovie.value == null) palette.muted else palette.text,
            style = typography.metadata,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.testTag("film-detail"),
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            contentPadding = PaddingValues(vertical = Dimens.spacingMedium),
        ) {
            // Movie ids are the item keys, so they must be unique within the filtered list or the
            // lazy grid throws. The group serves as the content type for composition reuse.
            items(
                filteredMovies.size, key = { filteredMovies[it].id },
                contentType = { filteredMovies[it].group },
            ) { index ->
                val movie = filteredMovies[index]
                // Only index 0 receives firstItemFocus, so a caller's requestFocus lands on the
                // first poster; every other card gets null and adds no requester.
                MovieCard(
                    movie = movie,
                    progress = progress[movie.id],
                    requester = if (index == 0) firstItemFocus else null,
                    onFocus = { selectedMovie.value = movie },
                    onPlay = { onPlay(movie) },
                )
            }
        }
    }
}

/**
 * Poster card that reports focus gains to its parent through onFocus and plays either on click or
 * on a select-key release.
 */
@Composable
internal fun MovieCard(
    movie: MovieListing,
    progress: Float?,
    requester: FocusRequester?,
    onFocus: () -> Unit,
    onPlay: () -> Unit,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Fires only when focused turns true, not when focus is lost, so the parent keeps showing the
    // last focused movie after focus leaves the grid.
    LaunchedEffect(focused) { if (focused) onFocus() }
    // A single interaction source feeds focusable, clickable and focusOnHover, so every input path
    // updates the same focused state. A null indication means the click draws no ripple.
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("movie-${movie.id}")
            .focusSurface(focused)
            .then(requester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .gridItemFocus()
            .selectOnEnter(onPlay)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onPlay)
            .padding(Spacing.xxs),
    ) {
        // With the width filling a fixed column, the 2:3 ratio (0.6666667 is width over height)
        // gives every poster the same height, so the rows line up.
        ImageWithInitial(
            ContentId.Movie(movie.id), movie.title, typography.display,
            Modifier.fillMaxWidth().aspectRatio(0.6666667f), ContentScale.Crop,
        )
        // The bar is drawn only for positive progress; a missing map entry (null) or 0 shows
        // nothing.
        if (progress != null && progress > 0f) {
            Box(Modifier.testTag("progress-${movie.id}"), contentAlignment = Alignment.TopStart) {
                ProgressBar(progress)
            }
        }
        Text(
            movie.title, color = if (focused) palette.text else palette.muted, style = typography.metadata,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Same layout as MovieGrid, but for series. The header always shows the group name or the
 * all-series label together with the count, because no focused-item detail is tracked.
 */
@Composable
fun SeriesGrid(
    series: List<SeriesListing>,
    group: String?,
    firstItemFocus: FocusRequester,
    onOpen: (SeriesListing) -> Unit,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val content = LocalContentType.current
    val filteredSeries = remember(series, group) {
        if (group == null) series else series.filter { it.group == group }
    }
    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(start = 0.dp, top = Spacing.xl, end = Spacing.lg, bottom = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(content.seriesUpper(), color = palette.accent, style = typography.label)
        Text(
            text = group ?: content.allSeriesLabel(),
            color = palette.text,
            style = typography.programmeTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(content.titleCount(filteredSeries.size), color = palette.muted, style = typography.metadata)
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            contentPadding = PaddingValues(vertical = Dimens.spacingMedium),
        ) {
            items(
                filteredSeries.size, key = { filteredSeries[it].id },
                contentType = { filteredSeries[it].group },
            ) { index ->
                val item = filteredSeries[index]
                // As in MovieGrid, only the first card is bound to firstItemFocus.
                SeriesCard(item, if (index == 0) firstItemFocus else null) { onOpen(item) }
            }
        }
    }
}

/**
 * Unlike MovieCard, this card has no focus callback and no progress bar. It adds a season and
 * episode summary only when episodeCount is positive.
 */
@Composable
internal fun SeriesCard(series: SeriesListing, requester: FocusRequester?, onOpen: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val content = LocalContentType.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("series-${series.id}")
            .focusSurface(focused)
            .then(requester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .gridItemFocus()
            .selectOnEnter(onOpen)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onOpen)
            .padding(Spacing.xxs),
    ) {
        ImageWithInitial(
            ContentId.Series(series.id), series.title, typography.display,
            Modifier.fillMaxWidth().aspectRatio(0.6666667f), ContentScale.Crop,
        )
        Text(
            series.title, color = if (focused) palette.text else palette.muted,
            style = typography.metadata, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        if (series.episodeCount > 0) {
            Text(
                content.seasonEpisodeSummary(series.seasonCount, series.episodeCount),
                color = palette.muted,
                style = typography.metadata,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

// Consumes Enter / NumPad Enter / D-pad center and fires onSelect when the key is released.
fun Modifier.selectOnEnter(onSelect: () -> Unit): Modifier = onPreviewKeyEvent { event ->
    val isSelect = event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
    // Returning false for every other key lets arrows and other keys continue to normal focus
    // navigation.
    if (!isSelect) {
        false
    } else {
        // The KeyDown of a select key is consumed too, but without any action. A press therefore
        // fires once, on release, and the down event never reaches later handlers such as
        // clickable.
        if (event.type == KeyEventType.KeyUp) onSelect()
        true
    }
}

/**
 * Runs loader again whenever group or reloadKey changes, so a caller can force a fresh load of the
 * same group by changing reloadKey. With filterByGroup set to false, MovieGrid receives a null
 * group and shows every loaded movie, while the heading still reads group.
 */
@Composable
fun FilmGrid(
    group: String,
    loader: suspend (String) -> List<MovieListing>,
    progress: Map<String, Float> = emptyMap(),
    filterByGroup: Boolean = true,
    firstItemFocus: FocusRequester,
    onPlay: (MovieListing) -> Unit,
    modifier: Modifier,
    focusWhenLoaded: Boolean = true,
    reloadKey: Any? = null,
) {
    val content = LocalContentType.current
    val movies by produceState<List<MovieListing>?>(null, group, reloadKey) { value = loader(group) }
    // Focus is requested only after a non-empty list arrives; an empty list renders an empty grid
    // and leaves focus where it is. runCatching absorbs the exception requestFocus throws when the
    // requester is not yet attached to a composed node.
    LaunchedEffect(movies) { if (focusWhenLoaded && !movies.isNullOrEmpty()) runCatching { firstItemFocus.requestFocus() } }
    // Copied to a local val because a delegated property cannot be smart-cast after the null
    // check.
    val loadedMovies = movies
    if (loadedMovies == null) FocusableLabel(content.openingTitle(group), modifier) else {
        MovieGrid(loadedMovies, if (filterByGroup) group else null, progress, group, firstItemFocus, onPlay, modifier)
    }
}

/**
 * Loader variant for series. With no reloadKey it reloads only when group changes, and it always
 * filters the loaded list by group.
 */
@Composable
fun SeriesGrid(
    group: String,
    loader: suspend (String) -> List<SeriesListing>,
    firstItemFocus: FocusRequester,
    onOpen: (SeriesListing) -> Unit,
    modifier: Modifier,
    focusWhenLoaded: Boolean = true,
) {
    val content = LocalContentType.current
    val series by produceState<List<SeriesListing>?>(null, group) { value = loader(group) }
    LaunchedEffect(series) { if (focusWhenLoaded && !series.isNullOrEmpty()) runCatching { firstItemFocus.requestFocus() } }
    val loadedSeries = series
    if (loadedSeries == null) FocusableLabel(content.openingTitle(group), modifier) else {
        SeriesGrid(loadedSeries, group, firstItemFocus, onOpen, modifier)
    }
}

/**
 * Wraps the groups in a single CategorySection labelled by kind and passes null as the second
 * argument of CategoriesScreen.
 */
@Composable
fun CategoryGroups(
    kind: ContentType,
    groups: List<CatalogueGroup>,
    firstItemFocus: FocusRequester,
    onSelect: (String, ContentType) -> Unit,
    modifier: Modifier,
) {
    val content = LocalContentType.current
    val label = if (kind == ContentType.FILMS) content.filmsLabel() else content.seriesLabel()
    CategoriesScreen(listOf(CategorySection(label, kind, groups)), null, firstItemFocus, onSelect, modifier)
}

/**
 * Placeholder shown while a grid loads. It takes focus itself, so a focused element stays on
 * screen until the grid's own request moves focus to the first card.
 */
@Composable
private fun FocusableLabel(text: String, modifier: Modifier) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val requester = remember { FocusRequester() }
    // Keyed on Unit, so the request runs once each time the label enters composition; a failure
    // caused by a detached requester is ignored.
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
    Box(
        modifier.fillMaxHeight().padding(Spacing.lg).focusRequester(requester).focusable(),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = palette.muted, style = typography.body) }
}
