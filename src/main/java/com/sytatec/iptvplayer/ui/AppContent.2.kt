package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sytatec.iptvplayer.data.Catalogue
import com.sytatec.iptvplayer.data.CatalogueGroup
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.ThemeHost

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
    groups.firstOrNull { it.key2 == wanted }?.key2 ?: groups.firstOrNull()?.key2 ?: "all"

/**
 * Drops channels whose group is in [hiddenGroups]; the catch-up section only
 * keeps channels that serve catch-up.
 */
internal fun filterForSection(
    section: MainDestination,
    channels: List<ChannelListing>,
    hiddenGroups: Set<String>,
): List<ChannelListing> {
    // With nothing hidden the input list is returned as is and no filtered copy is built.
    val visible = if (hiddenGroups.isEmpty()) channels else channels.filterNot { it.group in hiddenGroups }
    // Catch-up filtering runs after the hidden-group filter, so a hidden group stays hidden even
    // when its channels serve catch-up.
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
    // This order is the sidebar order: optional Home first, Settings always last.
    if (withHome) add(MainDestination.HOME)
    add(MainDestination.SEARCH)
    add(MainDestination.LIVE)
    add(MainDestination.GUIDE)
    if (library.hasMovies()) add(MainDestination.FILMS)
    if (library.hasEpisodes()) add(MainDestination.SERIES)
    if (catchupAvailable) add(MainDestination.CATCHUP)
    add(MainDestination.SETTINGS)
}

/**
 * Builds the ordered group-sidebar items: an "all" chip, a favourites chip (only
 * shown when there are favourites), a recent chip (only shown when anything was
 * watched) and one chip per real group. Group chips display the raw group name.
 */
fun buildGroups(channels: List<ChannelListing>, strings: AppStrings): List<GroupEntry> = buildList {
    // This count is the size of the list passed in, so it only leaves out hidden channels if the
    // caller filtered them first.
    add(GroupEntry("all", strings.allChannelsLabel(), channels.size))

    val favCount = channels.count { it.favorite }
    // The favourites and recent chips disappear at zero, so a stored "favourites" or "recent" key
    // may no longer match an entry; resolveGroup then falls back to the first entry, which is
    // always "all".
    if (favCount > 0) add(GroupEntry("favourites", strings.favouritesLabel(), favCount))

    val recentCount = channels.count { it.lastWatchedAt != null }
    if (recentCount > 0) add(GroupEntry("recent", strings.recentLabel(), recentCount))

    // One chip per distinct raw group name; the key goes through GroupKeys so it can be mapped
    // back in channelsForGroup.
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
    // The most recent channel is found even when restoreRecent is false, but it is only used when
    // the flag is set. On a tie, maxByOrNull keeps the first channel in list order.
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
    // Any channel not found, including a stale id from another group, yields -1 here and is
    // handled just below.
    val index = channels.indexOfFirst { it.id == currentId }
    // If the current channel isn't in this list, start from the first.
    if (index < 0) return channels.first()
    // floorMod keeps the index in range for negative steps too: index 0, offset -1, size 5 gives
    // 4, the last channel, where plain % would give -1 and fail.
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

private fun buildGroupItemsFromCatalogue(groups: List<CatalogueGroup>): List<GroupEntry> =
    groups.map { GroupEntry(GroupKeys.toGroupKey(it.name), it.name, it.countValue) }

/**
 * Builds browsable [CategorySection]s in order: Live when there are channel
 * groups, then Films and Series when the catalogue has movie / series groups.
 */
internal fun buildSections(state: UiState.ReadyState, strings: AppStrings): List<CategorySection> = buildList {
    // Live group counts come from the loaded channels, while Films and Series use the catalogue's
    // own group lists and counts.
    val liveGroups = state.channels
        .groupingBy { it.group }
        .eachCount()
        .map { (name, count) -> CatalogueGroup(name, count) }
    // Live is left out when there are no channels, so the result can be empty.
    if (liveGroups.isNotEmpty()) {
        add(CategorySection(strings.liveTvLabel(), ContentType.LIVE, liveGroups))
    }
    state.catalogue.movieGroupsList.takeIf { it.isNotEmpty() }?.let {
        add(CategorySection(strings.filmsLabel(), ContentType.FILMS, it))
    }
    state.catalogue.seriesGroupsList.takeIf { it.isNotEmpty() }?.let {
        add(CategorySection(strings.seriesLabel(), ContentType.SERIES, it))
    }
}
