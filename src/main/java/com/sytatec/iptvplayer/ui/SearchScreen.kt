/*
 * Shows a search screen for live channels, films and series, and routes a chosen result back
 * through the matching callback. The typed query is held in saveable state. An effect keyed on the
 * query and the channel list waits for a pause in typing, filters the given channels locally and
 * calls the supplied search for films and series. It then stores all three lists together with the
 * term that produced them. The status line and the lazy result list are both rendered from that
 * stored result, and focus starts in the field and moves down into the rows.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SearchResults as VodSearchResults
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.material3.Text

/** Pause after the last key before searching. */
private const val DebounceMillis = 350L
/**
 * Longer input, including pasted text, is cut to this many characters in the field's
 * onValueChange.
 */
private const val MaxQueryLength = 60
/** Default cap on channel matches. */
private const val DefaultLimit = 30

/**
 * Search over live channels, films and series. A section's header is only
 * shown when that section has results.
 */
@Composable
fun SearchScreen(
    channels: List<ChannelListing>,
    search: suspend (String) -> VodSearchResults,
    fieldFocus: FocusRequester,
    onChannel: (ChannelListing) -> Unit,
    onFilm: (MovieListing) -> Unit,
    onSeries: (SeriesListing) -> Unit,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val focusManager = LocalFocusManager.current

    // Only the query survives recreation. Results start empty, and the effect below runs again for
    // the restored query to refill them.
    var query by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf(SearchResults()) }

    // Focus the field on entry so typing works at once.
    LaunchedEffect(Unit) { requestFocusRepeatedly(fieldFocus) }

    // Restarting on the query cancels the previous wait, so a fast stream of keys
    // only searches once the keys pause.
    LaunchedEffect(query, channels) {
        // Surrounding spaces do not count, so "  a " becomes "a". That is under two characters, so
        // results are cleared at once without waiting or searching.
        val term = query.trim()
        if (term.length < 2) {
            results = SearchResults()
            return@LaunchedEffect
        }
        // Each key restarts this effect, which cancels a run still in this delay or in the search
        // below. Only the last query after a pause of at least this long reaches the search.
        delay(DebounceMillis)
        // Channels are filtered locally; films and series come from the search call.
        val localChannels = withContext(Dispatchers.Default) { channels.searchChannels(term) }
        // Results are assigned only after both parts finish. The stored query lets the status line
        // tell a finished search from one still pending for a newer term.
        val remote = search(term)
        results = SearchResults(
            query = term,
            channels = localChannels,
            films = remote.films,
            series = remote.series,
        )
    }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(start = Spacing.lg, end = Spacing.lg, top = Spacing.xl),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        val strings = LocalContentType.current

        Text(
            text = strings.searchUpper(),
            color = palette.accent,
            style = typography.label,
        )

        // Pressing the keyboard's Search action does not start a search, because searching already
        // follows typing. It only moves focus down into the results.
        BasicTextField(
            value = query,
            onValueChange = { query = it.take(MaxQueryLength) },
            textStyle = typography.programmeTitle.copy(color = palette.text),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { focusManager.moveFocus(FocusDirection.Down) }),
            singleLine = true,
            cursorBrush = SolidColor(palette.accent),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("search-field")
                .focusRequester(fieldFocus)
                // Claim Down so focus moves from the field on to the results;
                // only the key-down event moves focus, so one press moves once.
                .onPreviewKeyEvent { event ->
                    if (event.key == Key.DirectionDown) {
                        // Both the key-down and key-up events of Down return true, so the field
                        // never handles Down itself.
                        if (event.type == KeyEventType.KeyDown) focusManager.moveFocus(FocusDirection.Down)
                        true
                    } else false
                }
                .background(palette.surfaceRaised, Shapes.cardShape)
                .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        )

        // The status line checks its cases in order. Example: the query "news " trims to "news",
        // but if the stored results are for "new" the line shows the searching label until the new
        // results arrive. An empty stored result shows the no-match text; otherwise it shows the
        // total count across all three sections.
        Text(
            text = when {
                query.trim().length < 2 -> strings.searchHint()
                results.query != query.trim() -> strings.searchingLabel()
                results.isEmpty -> strings.nothingCalledThat()
                else -> strings.foundCount(results.channels.size + results.films.size + results.series.size)
            },
            color = palette.muted,
            style = typography.metadata,
            modifier = Modifier.testTag("search-status"),
        )

        // The sections always appear in the order channels, films, series. The prefixes c-, f-, s-
        // and h- keep keys unique across kinds, so a channel and a film that both have id 7 get
        // "c-7" and "f-7".
        LazyColumn(
            modifier = Modifier.fillMaxHeight(),
            contentPadding = PaddingValues(bottom = Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            val channelResults = results.channels
            if (channelResults.isNotEmpty()) {
                item(key = "h-channels") { SectionHeader(strings.channelsUpper()) }
            }
            // With an empty list this adds no items, matching the header that is skipped above.
            items(channelResults.size, key = { channelKey(channelResults[it]) }) { index ->
                val channel = channelResults[index]
                ResultRow(channel.name, subtitle = channel.group, tag = "result-channel-${channel.id}") {
                    onChannel(channel)
                }
            }
            val filmResults = results.films
            if (filmResults.isNotEmpty()) {
                item(key = "h-films") { SectionHeader(strings.filmsUpper()) }
            }
            items(filmResults.size, key = { filmKey(filmResults[it]) }) { index ->
                val film = filmResults[index]
                // A film without a year passes a null subtitle, so its row shows only the title.
                ResultRow(film.title, subtitle = film.year?.toString(), tag = "result-film-${film.id}") {
                    onFilm(film)
                }
            }
            val seriesResults = results.series
            if (seriesResults.isNotEmpty()) {
                item(key = "h-series") { SectionHeader(strings.seriesUpper()) }
            }
            items(seriesResults.size, key = { seriesKey(seriesResults[it]) }) { index ->
                val series = seriesResults[index]
                ResultRow(series.title, subtitle = series.group, tag = "result-series-${series.id}") {
                    onSeries(series)
                }
            }
        }
    }
}

/**
 * Channels whose name starts with [typed] come first, then those that only
 * contain it (both ignoring case), capped at [limit] in total.
 */
fun List<ChannelListing>.searchChannels(typed: String, limit: Int = DefaultLimit): List<ChannelListing> {
    // Matches keep the order of the source list within each group. Example with limit 2 and "news"
    // over "BBC News", "News 24", "CNN News", "Newsmax": inner gets "BBC News" and "CNN News", and
    // prefix gets "News 24" and "Newsmax". The loop then stops, and the result is the two prefix
    // matches. An empty list gives an empty result.
    val prefixMatches = ArrayList<ChannelListing>()
    val innerMatches = ArrayList<ChannelListing>()
    for (channel in this) {
        if (channel.name.startsWith(typed, ignoreCase = true)) {
            prefixMatches.add(channel)
        } else if (innerMatches.size < limit && channel.name.contains(typed, ignoreCase = true)) {
            innerMatches.add(channel)
        }
        // Enough prefix matches fill the list on their own.
        if (prefixMatches.size >= limit) break
    }
    // If there are fewer prefix matches than the limit, inner matches fill the rest, and take
    // trims the total to the limit.
    return (prefixMatches + innerMatches).take(limit)
}

/**
 * Keys are built from ids only, so a row keeps its identity when the same channel appears again in
 * a newer result.
 */
private fun channelKey(channel: ChannelListing): Any = "c-${channel.id}"

private fun filmKey(film: MovieListing): Any = "f-${film.id}"

private fun seriesKey(series: SeriesListing): Any = "s-${series.id}"

@Composable
private fun SectionHeader(text: String) {
    // The top padding separates the header from the last row of the previous section.
    Text(
        text = text,
        color = LocalPalette.current.muted,
        style = LocalTypography.current.label,
        modifier = Modifier.padding(top = Spacing.sm),
    )
}

@Composable
private fun ResultRow(title: String, subtitle: String?, tag: String, onClick: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // One interaction source is shared by focusable, clickable and focusOnHover. Because of that,
    // the focused flag driving focusSurface reflects focus however it was gained.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The clickable sets indication to null, so no ripple is drawn, and focusSurface gives the
    // only visual feedback.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag)
            .focusSurface(focused = focused)
            .listRowFocus()
            .selectOnEnter(onClick)
            .focusOnHover(interactionSource)
            .focusable(interactionSource = interactionSource)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the title take all width the subtitle leaves and shorten with an
        // ellipsis. The subtitle keeps its natural width.
        Text(
            text = title,
            color = palette.text,
            style = typography.channelName,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = palette.muted,
                style = typography.metadata,
                maxLines = 1,
            )
        }
    }
}
