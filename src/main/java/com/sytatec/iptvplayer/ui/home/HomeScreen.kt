/*
 * Builds the home screen as one vertically scrolling column of titled rows, each a sideways
 * LazyRow filled through a LazyListScope lambda given to HomeRow. HomeScreen first derives the
 * greeting, the weather line, tonight's highlights, the next highlight and the playing channel
 * from its inputs, then fills each row with cards, captions or helper items. Most cards are
 * ActionCard, which shares one interaction source between focusable and clickable so that its
 * focus state drives focusSurface. Every click callback checks `active` when the click happens, so
 * cards stay focusable under a dialog or menu but do nothing.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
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
import androidx.media3.common.Player
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.ui.FocusRequesterState
import com.sytatec.iptvplayer.ui.ImageWithInitial
import com.sytatec.iptvplayer.ui.MainDestination
import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourcesUi
import com.sytatec.iptvplayer.ui.ViewState
import com.sytatec.iptvplayer.ui.findCurrentProgramme
import com.sytatec.iptvplayer.ui.navigationLabel
import com.sytatec.iptvplayer.ui.selectOnEnter
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import com.sytatec.iptvplayer.weather.CurrentWeather
import java.time.Instant
import java.time.ZoneId

/** The greeting for the part of the day [now] falls in. */
internal fun greetingFor(now: Instant, strings: AppStrings): String =
    when (dayPartFor(now.atZone(ZoneId.systemDefault()).hour)) {
        // The hour comes from the device's default time zone, so one instant can get different
        // greetings on devices set to different zones.
        DayPeriod.MORNING -> strings.goodMorning()
        DayPeriod.AFTERNOON -> strings.goodAfternoon()
        DayPeriod.EVENING -> strings.goodEvening()
        DayPeriod.NIGHT -> strings.goodNight()
    }

/** The weather as one line, e.g. "12° Rain · Oslo"; null while there is no reading. */
internal fun weatherLine(weather: CurrentWeather?, place: String?, strings: AppStrings): String? =
    weather?.let { listOfNotNull("${it.celsius}° ${strings.weatherKindLabel(it.kind)}", place).joinToString(" · ") }

/**
 * The home screen: a greeting with the weather, shortcuts to the other destinations, what is
 * playing, films to continue, what starts soon on favourites, recent channels, tonight's
 * highlights and the playlists.
 */
@Composable
fun HomeScreen(
    state: ViewState.Ready,
    channels: List<ChannelListing>,
    recents: List<ChannelListing>,
    dialogOpen: Boolean,
    menuOpen: Boolean,
    player: Player?,
    now: Instant,
    currentChannelId: String?,
    isCurrent: (ChannelListing) -> Boolean,
    continueWatching: List<MovieListing>,
    sources: SourcesUi,
    sourceActions: SourceActions,
    licenceNotice: String?,
    destinations: List<MainDestination>,
    inputs: HomeInputs,
    firstFocus: FocusRequester,
    onNavigate: (MainDestination) -> Unit,
    onPreview: (ChannelListing) -> Unit,
    onWatch: (ChannelListing) -> Unit,
    onPlayFilm: (MovieListing) -> Unit,
    modifier: Modifier,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    // Leaving home gives the player its full volume back.
    DisposableEffect(player) { PlayerVolumeReset(player) }
    // Read again whenever the place changes; no reader means no weather line.
    val weather by produceState<CurrentWeather?>(null, inputs.homeLocation) {
        // runCatching turns any failure from the fetch into null, so a failed read looks the same
        // as having no reading and hides the weather line.
        value = inputs.fetchWeather?.let { fetch -> runCatching { fetch() }.getOrNull() }
    }
    // Both lists are remembered on the same three keys, so a new now value or a new programme
    // guide recomputes them together.
    val highlights = remember(channels, state.programmes, now) { highlightsFor(channels, state.programmes, now) }
    val comingUp = remember(channels, state.programmes, now) { currentHighlight(channels, state.programmes, now) }
    // A channel counts as playing only if its id matches currentChannelId and isCurrent also
    // accepts it; if either check fails, the now playing row shows the hint caption instead.
    val current = channels.firstOrNull { it.id == currentChannelId && isCurrent(it) }
    // Remembered once for the life of this screen and handed to RecentItems, so it survives
    // recomposition.
    val focusState = remember { FocusRequesterState() }
    // While a menu or dialog is over the screen, the rows below it take no clicks.
    val active = !dialogOpen && !menuOpen

    // padding comes after verticalScroll, so the padding scrolls with the content instead of
    // staying fixed at the edges.
    Column(
        modifier
            .verticalScroll(rememberScrollState())
            .padding(Spacing.xl),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(greetingFor(now, strings), Modifier.weight(1f), color = palette.text, style = typography.display)
            // A null homeName drops the place before joining, so the line is just the temperature
            // and the kind, with no separator.
            weatherLine(weather, inputs.homeName, strings)?.let {
                Text(it, Modifier.testTag("home-weather"), color = palette.muted, style = typography.body)
            }
        }
        licenceNotice?.let {
            Text(it, Modifier.testTag("home-licence"), color = palette.accent, style = typography.metadata)
        }
        // The caller's firstFocus is attached to the navigation row, and the same requester is
        // also passed to RecentItems below.
        HomeRow(null, Modifier.focusRequester(firstFocus).focusGroup()) {
            // Items are added by count with no key, so Compose tells the destination cards apart
            // only by position.
            items(destinations.size) { index ->
                val destination = destinations[index]
                ActionCard(
                    title = destination.navigationLabel(strings),
                    testTag = "home-nav-${destination.name.lowercase()}",
                    onClick = { if (active) onNavigate(destination) },
                )
            }
        }
        // This row always holds exactly one item: either the hint caption or the card for the
        // playing channel.
        HomeRow(strings.nowPlayingUpper()) {
            item {
                if (current == null) {
                    Caption(text = strings.chooseChannelHint(), testTag = "home-now-empty")
                } else {
                    // The subtitle falls back to the live label when findCurrentProgramme finds no
                    // programme at now.
                    ActionCard(
                        title = current.name,
                        testTag = "home-now-playing",
                        onClick = { if (active) onWatch(current) },
                        subtitle = state.findCurrentProgramme(current.id, now)?.title ?: strings.liveUpper(),
                        target = ContentId.Channel(current.id),
                        selected = true,
                    )
                }
            }
        }
        HomeRow(strings.continueWatchingUpper()) {
            // With an empty list the caption is the only item, because items(0) below adds
            // nothing.
            if (continueWatching.isEmpty()) {
                item { Caption(text = strings.nothingInProgress(), testTag = "home-continue-empty") }
            }
            // Unkeyed like the navigation row, so a film that moves position is treated as a
            // different item.
            items(continueWatching.size) { index ->
                val movie = continueWatching[index]
                ActionCard(
                    title = movie.title,
                    testTag = "home-continue-${movie.id}",
                    onClick = { if (active) onPlayFilm(movie) },
                    target = ContentId.Movie(movie.id),
                )
            }
        }
        HomeRow(strings.comingUpUpper()) {
            item {
                if (comingUp == null) {
                    Caption(text = strings.nothingStartingSoon(), testTag = "home-coming-up-empty")
                } else {
                    // The single upcoming channel is wrapped in a one-element HighlightItems and
                    // drawn at index 0, so it uses the same card as the highlights row.
                    with(HighlightItems(listOf(comingUp)) { if (active) onPreview(it) }) { HighlightItem(0) }
                }
            }
        }
        HomeRow(strings.recentChannelsUpper()) {
            if (recents.isEmpty()) {
                item { with(RecentsEmptyPlaceholder(strings)) { RecentsEmptyContent() } }
            }
            // Built on every pass over the row's content, and only clicks made while active reach
            // onPreview.
            val recentItems = RecentItems(recents, inputs, focusState, { if (active) onPreview(it) }, firstFocus)
            // LazyRow requires unique keys, so recents must not hold two channels with the same
            // id.
            items(recents.size, key = { recents[it].id }) { index -> with(recentItems) { RecentItem(index) } }
        }
        HomeRow(strings.tonightHighlightsUpper()) {
            if (highlights.isEmpty()) {
                // As with the recents row, the placeholder appears only when the list is empty,
                // and the items call that follows adds nothing.
                item { with(HighlightsEmptyPlaceholder(strings)) { HighlightsEmptyContent() } }
            }
            val highlightItems = HighlightItems(highlights) { if (active) onPreview(it) }
            items(highlights.size) { index -> with(highlightItems) { HighlightItem(index) } }
        }
        HomeRow(strings.playlistsUpper()) {
            val renderer = HomePlaylistItemRenderer(sources.sources, sources, strings, state, sourceActions)
            // Keyed by source id, which must be unique, and the renderer receives this item scope
            // to draw each playlist.
            items(sources.sources.size, key = { sources.sources[it].id }) { index -> renderer.render(this, index) }
            // The add buttons are always appended after the playlists, so this row is never empty,
            // even with no sources.
            item { with(PlaylistAddButtons(strings, sourceActions)) { PlaylistAddContent() } }
        }
    }
}

/** A titled row of cards that scrolls sideways. */
@Composable
private fun HomeRow(title: String?, modifier: Modifier = Modifier, content: LazyListScope.() -> Unit) {
    // A null title draws no label, which is how the navigation row appears with no heading.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        title?.let { Text(it, color = LocalPalette.current.accent, style = LocalTypography.current.label) }
        // The caller's modifier goes on the LazyRow, not the Column, so focus modifiers such as
        // firstFocus apply to the scrolling row itself.
        LazyRow(modifier, horizontalArrangement = Arrangement.spacedBy(Spacing.sm), content = content)
    }
}

/**
 * A focusable card on the home screen: artwork for [target] when there is one, the title, and a
 * subtitle or description under it. The menu key on a card with [onRemoveFromRecents] clears the
 * recent channels.
 */
@Composable
internal fun ActionCard(
    title: String,
    testTag: String,
    onClick: () -> Unit,
    subtitle: String? = null,
    target: ContentId? = null,
    onRemoveFromRecents: (() -> Unit)? = null,
    description: String? = null,
    selected: Boolean = false,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    // Shared by focusable and clickable, so focused tracks this card alone and drives both
    // focusSurface and nothing else.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // The preview key handler sits before selectOnEnter and clickable, so a Menu key it consumes
    // never reaches them.
    Column(
        Modifier
            .width(cardWidth)
            .testTag(testTag)
            .focusSurface(focused, selected)
            .onPreviewKeyEvent { event ->
                val remove = onRemoveFromRecents != null && event.key == Key.Menu
                // While a remover is set, Menu is consumed on both key-down and key-up but acts
                // only on key-up, so holding the key clears recents once; with no remover, Menu
                // passes through.
                if (remove && event.type == KeyEventType.KeyUp) onRemoveFromRecents()
                remove
            }
            .selectOnEnter(onClick)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
    ) {
        target?.let {
            // The art box is cardWidth wide minus Spacing.sm on both sides, matching the card's
            // inner padding, and artHeight tall, cropped to fill.
            ImageWithInitial(it, title, typography.display, Modifier.size(cardWidth - Spacing.sm * 2, artHeight), ContentScale.Crop)
        }
        Text(title, color = palette.text, style = typography.channelName, maxLines = 1, overflow = TextOverflow.Ellipsis)
        (subtitle ?: description)?.let {
            // The subtitle wins over the description, so at most one of them is shown.
            Text(it, color = palette.muted, style = typography.metadata, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A muted line standing in for an empty row. */
@Composable
internal fun Caption(text: String, testTag: String) {
    // The test tag comes before the padding, so the tagged node includes the vertical padding.
    Text(
        text,
        Modifier.testTag(testTag).padding(vertical = Spacing.sm),
        color = LocalPalette.current.muted,
        style = LocalTypography.current.metadata,
    )
}

/**
 * Every ActionCard uses this fixed width, so long titles and subtitles are cut to one line with an
 * ellipsis.
 */
private val cardWidth = 220.dp
private val artHeight = 110.dp
