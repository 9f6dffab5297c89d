package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.media3.common.Player
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.theme.AppTheme
import java.time.Instant

/**
 * 15,000 ms is 15 seconds between refreshes.
 */
private const val refreshIntervalMs = 15_000L

/**
 * This is the upper bound on attempts.
 */
private const val MAX_ATTEMPTS = 5

/**
 * This is public, unlike the other constants here, so code outside this file can read it. 20,000
 * ms is 20 seconds.
 */
const val RETRY_DELAY_MILLIS = 20_000L

/**
 * 24 × 60 × 60 × 1,000 = 86,400,000 ms in one day. Each factor is a Long, so the product is
 * computed as a Long.
 */
private const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1_000L

// How many columns the movie/series grid shows; Left/Right step one card and Up/Down one row.
private const val gridColumns = 6

// Rapid frames needed to scroll.
private const val MIN_FRAME_COUNT = 10

// Opacity of the dim wash drawn over the background.
private const val DIM_ALPHA = 0.8f

// The sections that live on their own full screen.
private val vodSections = setOf(
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.SEARCH,
    MainDestination.SETTINGS,
    MainDestination.CATEGORIES,
)

// These sections show live channels.
private val liveSections = setOf(MainDestination.LIVE, MainDestination.CATCHUP)

@Composable
private fun showDialog(state: SettingsSection?, onBack: () -> Unit) {
}

/**
 * licence, lastUpdated and destination default to null, and fetchGroups defaults to a no-op, so
 * callers may leave them out. Every other parameter must be passed.
 */
@Composable
fun showMainScreen(
    homeInputs: HomeInputs,
    licence: LicenceDetails? = null,
    onBrowse: (MainDestination) -> Unit,
    onPlay: (channel: CatalogueItem, category: String) -> Unit,
    currentTarget: SourceItem?,
    player: Player,
    theme: AppTheme,
    onThemeChange: (AppTheme) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    desktopLaunch: DesktopLaunch,
    onDesktopLaunchChange: (DesktopLaunch) -> Unit,
    iconStyle: IconStyle,
    onIconStyleChange: (IconStyle) -> Unit,
    streamFormat: StreamFormat,
    onStreamFormatChange: (StreamFormat) -> Unit,
    stopPlaybackOnClose: Boolean,
    onStopPlaybackOnCloseChange: (Boolean) -> Unit,
    openToFullWindow: Boolean,
    onOpenToFullWindowChange: (Boolean) -> Unit,
    onImportNow: () -> Unit,
    onExportNow: () -> Unit,
    onPlaylistsChanged: () -> Unit,
    onBack: () -> Unit,
    on_back: () -> Unit,
    onOpenLicence: () -> Unit,
    fetchGroups: () -> Unit = {},
    lastUpdated: Instant? = null,
    onOpenHelp: () -> Unit,
    onSearch: (String) -> Unit,
    onOpenSeries: (CatalogueItem) -> Unit,
    seriesDetail: SeriesDetailUi,
    onAction: () -> Unit,
    onLoadMore: () -> Unit,
    onCollapseGroup: (String) -> Unit,
    onSetGroupCollapsed: (String, Boolean) -> Unit,
    collapsedGroups: HiddenGroups,
    onAction2: () -> Unit,
    playlists: PlaylistsUi,
    actions: SourceActions,
    settings: PlaybackSettings,
    onShowOverlay: () -> Unit,
    destination: MainDestination? = null
) {
}

private fun undefined() {
}

private fun cardSummary(card: UserCard) {
}

@Composable
private fun getSection(): MainDestination {
    return TODO("Dummy")
}

@Composable
private fun isOverlayVisible(): Boolean {
    return TODO("Dummy")
}

private fun playerSurfaceSize(isOverlayVisible: Boolean, isFullscreen: Boolean) {
}

private fun companionSize(section: MainDestination, isFullscreen: Boolean, isOverlayVisible: Boolean) {
}

@Composable
fun PlayerSurface(
    player: Player?,
    modifier: Modifier = Modifier,
    resizeMode: Int,
) {
}

@Composable
fun movieSelection(
    title: String,
    modifier: Modifier = Modifier,
    color: Color,
    style: TextStyle,
) {
}

// Turns a catalogue category name into something readable on its own.
//   - A bare "MOV", "SER" or "BE" is too terse outside an EPG grid, so it spells
//     out what it stands for.
//   - "EN; MOVIES", "EN - FR MOVIES", "EN - FR MOVIES SHORT" and so on are
//     joined into one clean title so a long run of tags collapses to one
//     readable name.
//   - " - " joins languages, so it becomes a slash for a compact, readable chip
//     ("EN / NL / FR").
// Grammatical words are lowercased before capitalising so a name that already
// carries them (a source listing "VOD - EN - FR - NL • MOVIES", or a channel our
// country chip has already split into "... PLUS") reads naturally. Two common
// spelling slips are corrected too ("MOVIES" -> "Movies", "DAMES" -> "Dames").
private fun formatGroupListner(section: MainDestination) {
}

/// A readable, persisted form of player to the settings.
fun playerTool(tool: FullScreenTool): com.sytatec.iptvplayer.data.ExternalPlayer {
    TODO("Dummy")
}

fun toCatalogItem(channel: com.sytatec.iptvplayer.model.Channel): CatalogueItem {
    TODO("Dummy")
}

fun applyChannelUpdate(list: CatalogueScreenState, update: CatalogueUpdate): CatalogueScreenState {
    TODO("Dummy")
}

fun groupsFingerprint(groups: List<CatalogueGroup>): String {
    TODO("Dummy")
}

fun openCatalogue(
    session: SourcesSession,
    groups: List<CatalogueGroup>,
    activeTarget: SourceItem?,
    isRefreshing: Boolean,
) {
}

fun mergeGrouted(existingGrouped: Map<String, List<Channel>>, newlyLoaded: Map<String, List<Channel>>): MutableMap<String, MutableList<Channel>> {
    TODO("Dummy")
}
