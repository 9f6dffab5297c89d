package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme
import java.time.Duration
import java.time.Instant

/** How far past now [highlightsFor] looks for a programme start. */
internal val lookahead: Duration = Duration.ofHours(3)

/** The most entries [highlightsFor] returns. */
internal const val MAX_RESULTS = 6

/** How many of the most recently watched channels [highlightsFor] considers. */
internal const val MAX_CHANNELS = 10

/** What part of the day [hour] (0–23) falls in: mornings run 5–10, afternoons 10–17, evenings 17–23, and night runs 23–5, the small hours landing with it. */
internal fun dayPartFor(hour: Int): DayPeriod =
    when (hour) {
        in 5..9 -> DayPeriod.MORNING
        in 10..16 -> DayPeriod.AFTERNOON
        in 17..22 -> DayPeriod.EVENING
        else -> DayPeriod.NIGHT
    }

/** The most recently watched channel, or null when nothing has been watched yet. */
internal fun latestChannel(channels: List<ChannelListing>): ChannelListing? =
    channels.filter { it.lastWatchedAt != null }.maxByOrNull { it.lastWatchedAt!! }

/**
 * Up to [MAX_RESULTS] highlights: for the [MAX_CHANNELS] most recently watched channels
 * that have a guide id, the first programme starting within [lookahead] of [now],
 * soonest first.
 */
internal fun highlightsFor(
    channels: List<ChannelListing>,
    programmes: Map<String, List<Programme>>,
    now: Instant,
): List<Highlight> {
    // The window is [now, end): with now at 20:00, a programme starting 20:00 counts, one starting
    // exactly 23:00 does not.
    val end = now.plus(lookahead)
    // Channels are ranked by last watch before the cut to ten, then the results are re-sorted by
    // start. A channel with no programme in the window drops out, so fewer than six may come back.
    // Programmes are looked up by channel id; epgId only gates entry. take(1) keeps the first
    // match in list order.
    return channels
        .asSequence()
        .filter { it.lastWatchedAt != null && it.epgId != null }
        .sortedByDescending { it.lastWatchedAt }
        .take(MAX_CHANNELS)
        .flatMap { channel ->
            programmes[channel.id]
                .orEmpty()
                .asSequence()
                .filter { it.startsAt >= now && it.startsAt < end }
                .take(1)
                .map { Highlight(channel, it) }
        }.sortedBy { it.programme.startsAt }
        .take(MAX_RESULTS)
        .toList()
}

/**
 * Among favorite channels, the programme that starts soonest at or after [now];
 * null when no favorite has one.
 */
internal fun currentHighlight(
    channels: List<ChannelListing>,
    programmes: Map<String, List<Programme>>,
    now: Instant,
): Highlight? =
    channels
        .asSequence()
        .filter { it.favorite }
        .mapNotNull { channel ->
            programmes[channel.id].orEmpty().firstOrNull { it.startsAt >= now }?.let { programme ->
                Highlight(channel, programme)
            }
        }.minByOrNull { it.programme.startsAt }
