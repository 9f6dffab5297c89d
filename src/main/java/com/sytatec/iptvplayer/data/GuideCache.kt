/*
 * Refreshes stored programme guides for a batch of channels by grouping them under their guide
 * key. It refetches only keys that are not already being refreshed, are past their cooldown, and
 * whose stored guide ends within three hours. loadGuides drives the flow: filterStale reserves
 * keys under the instance lock, refreshGuide fetches and replaces rows for each key concurrently,
 * and releaseKeys frees each reservation once, setting the next allowed time from the outcome.
 * resolveEpoch turns a channel into a numeric stream id, using a bounded cache of results from
 * decrypted stream URLs.
 */
package com.sytatec.iptvplayer.data

import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * Refreshes Xtream programme guides for small batches of channels, keeping
 * one refresh in flight per EPG id and a cooldown per EPG id.
 */
class GuideCache(
    private val database: PlayerDatabase,
    private val account: () -> XtreamSource?,
    private val client: XtreamClient,
    private val decrypt: suspend (String?) -> String?,
    private val clock: () -> Instant,
    private val requests: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(PARALLELISM),
) {
    /**
     * The outcome picks the cooldown: CHANGED and UNCHANGED wait REFRESH_INTERVAL_MS, and FAILED
     * waits FAILURE_RETRY_MS.
     */
    private enum class RefreshResult { CHANGED, UNCHANGED, FAILED }
    /**
     * Access order (the third argument, true) makes removeEldestEntry drop the least recently used
     * channel once size passes 4096. Every access is wrapped in synchronized(cache).
     */
    private val cache = object : LinkedHashMap<String, Long>(64, 0.75f, true) {
        override fun removeEldestEntry(entry: MutableMap.MutableEntry<String, Long>?): Boolean =
            size > MAX_CACHE_ENTRIES
    }
    /**
     * Holds the earliest time at which each guide key may be refetched. It is guarded by this,
     * together with inFlight.
     */
    private val timestamps = HashMap<String, Long>()
    /**
     * Keys reserved by a running loadGuides call, which other calls skip.
     */
    private val inFlight = HashSet<String>()

    suspend fun loadGuides(channelIds: List<String>): Map<String, String> {
        // Ids beyond the first 24 distinct ones are ignored without notice.
        val ids = channelIds.distinct().take(MAX_BATCH)
        if (ids.isEmpty()) return emptyMap()
        val now = clock().toEpochMilli()
        val dao = database.snapshotDao()
        val keysById = withContext(Dispatchers.IO) { dao.channelGuideKeys(ids) }
        // Several channels can share one guide key, and any of them may supply the stream id.
        val idsByEpg = keysById.groupBy { it.resolveEpgId }
        val staleEpgIds = filterStale(idsByEpg.keys, now)
        if (staleEpgIds.isEmpty()) return emptyMap()
        val refreshed = HashSet<String>()
        // Keys still owned by this call. releaseKeys removes them from here, so each key is
        // released at most once, and the finally block frees any leftovers without a cooldown.
        val reservedEpgIds = staleEpgIds.toMutableSet()
        try {
            // A key with no stored reach gets Long.MIN_VALUE and always counts as truncated. For
            // example, at 12:00 a guide reaching 14:00 is refetched, since it ends before 15:00,
            // while one reaching 16:00 is not.
            val actualReaches = withContext(Dispatchers.IO) { dao.guideReach(staleEpgIds.toList()) }
                .associate { it.channelId to it.reaches }
            val truncatedEpgIds = staleEpgIds.filter {
                (actualReaches[it] ?: Long.MIN_VALUE) < now + GUIDE_REACH_MS
            }
            // Keys with enough guide are released with no cooldown, so the next call checks them
            // again.
            releaseKeys(reservedEpgIds, staleEpgIds - truncatedEpgIds.toSet(), null)
            if (truncatedEpgIds.isEmpty()) {
                return emptyMap()
            }
            val source = withContext(Dispatchers.IO) { account() }
            // With no account, truncated keys wait the full refresh interval.
            if (source == null) {
                releaseKeys(
                    reservedEpgIds,
                    truncatedEpgIds,
                    now + REFRESH_INTERVAL_MS,
                )
                return emptyMap()
            }
            val windowsByEpg = withContext(Dispatchers.IO) { dao.catchupWindowsFor(truncatedEpgIds) }
                .groupBy { it.epgId }
            // If one child throws, coroutineScope cancels the others. Their cancellation handlers,
            // and then the finally block, free their keys.
            coroutineScope {
                truncatedEpgIds.map { epgId ->
                    async {
                        try {
                            when (
                                refreshGuide(
                                    epgId = epgId,
                                    keys = idsByEpg.getValue(epgId),
                                    source = source,
                                    catchups = windowsByEpg[epgId],
                                    nowMillis = now,
                                )
                            ) {
                                RefreshResult.CHANGED -> {
                                    // Children may run on different threads, so the shared set is
                                    // locked.
                                    synchronized(refreshed) { refreshed += epgId }
                                    releaseKeys(
                                        reservedEpgIds,
                                        listOf(epgId),
                                        now + REFRESH_INTERVAL_MS,
                                    )
                                }
                                RefreshResult.UNCHANGED -> releaseKeys(
                                    reservedEpgIds,
                                    listOf(epgId),
                                    now + REFRESH_INTERVAL_MS,
                                )
                                RefreshResult.FAILED -> releaseKeys(
                                    reservedEpgIds,
                                    listOf(epgId),
                                    now + FAILURE_RETRY_MS,
                                )
                            }
                        } catch (cause: CancellationException) {
                            // A cancelled refresh keeps no cooldown, so a later call can retry the
                            // key at once.
                            releaseKeys(reservedEpgIds, listOf(epgId), null)
                            throw cause
                        }
                    }
                }.awaitAll()
            }
        } finally {
            releaseKeys(reservedEpgIds, staleEpgIds, null)
        }
        // Maps channel id to guide key, only for keys whose rows were replaced.
        return keysById
            .filter { it.resolveEpgId in refreshed }
            .associate { it.id to it.resolveEpgId }
    }

    private suspend fun refreshGuide(
        epgId: String,
        keys: List<ChannelGuideKey>,
        source: XtreamSource,
        catchups: List<CatchupWindow>?,
        nowMillis: Long,
    ): RefreshResult {
        // If no channel resolves a stream id, the result is UNCHANGED, which still applies the
        // full cooldown.
        val streamId = keys.firstNotNullOfOrNull { resolveEpoch(it.id, source) }
            ?: return RefreshResult.UNCHANGED
        coroutineContext.ensureActive()
        val programmes = try {
            // The limited dispatcher allows two concurrent fetches by default, and cancellation
            // interrupts the blocking call.
            runInterruptible(requests) {
                client.fetchEpg(source, streamId, epgId, Instant.ofEpochMilli(nowMillis))
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            return RefreshResult.FAILED
        }
        // Keep past programmes back to the longest catch-up window, or six hours without one.
        val catchupDays = catchups
            .orEmpty()
            .maxOfOrNull { SyncTimings.coerceCatchupDays(it.catchupDays) }
        // For example, a longest catch-up of 7 days keeps 604,800,000 ms of past programmes.
        val pastWindowMillis = if (catchupDays != null) {
            catchupDays * 24L * 60L * 60L * 1000L
        } else {
            SyncTimings.sixHoursMillis
        }
        val earliest = nowMillis - pastWindowMillis
        val latest = nowMillis + SyncTimings.threeDaysMillis
        // Keeps programmes that overlap the window from earliest to latest, and drops repeats that
        // share start, end and title.
        val bounded = programmes
            .filter { it.endsAt.toEpochMilli() >= earliest && it.startsAt.toEpochMilli() <= latest }
            .distinctBy { Triple(it.startsAt, it.endsAt, it.title) }
        // An empty result leaves the stored rows untouched.
        if (bounded.isEmpty()) return RefreshResult.UNCHANGED
        val replacement = bounded.map {
            ProgrammeEntity(
                channelId = epgId,
                title = it.title,
                description = it.description,
                startsAtEpochMillis = it.startsAt.toEpochMilli(),
                endsAtEpochMillis = it.endsAt.toEpochMilli(),
            )
        }
        withContext(Dispatchers.IO) {
            database.snapshotDao().replaceGuideFor(epgId, replacement, earliest)
        }
        return RefreshResult.CHANGED
    }

    private suspend fun resolveEpoch(channelId: String, source: XtreamSource): Long? {
        // A live id parsed from the channel id is used directly and never cached.
        XtreamUrls.parseLiveId(channelId)?.let { return it.toLong() }
        val cached = synchronized(cache) { cache[channelId] }
        // NEVER records a failed extraction, so the stream is not decrypted again. A missing
        // stream or a failed decrypt is not cached.
        if (cached != null) return cached.takeUnless { it == NEVER }
        val stream = withContext(Dispatchers.IO) {
            database.snapshotDao().channelStream(channelId)
        } ?: return null
        val url = decrypt(stream) ?: return null
        val resolved = XtreamUrls.extractStreamId(url, source)
        synchronized(cache) { cache[channelId] = resolved ?: NEVER }
        return resolved
    }

    /**
     * Reserves keys under the same lock that checks them, so two calls cannot reserve one key.
     * Once more than 4096 timestamps exist, expired ones are pruned first.
     */
    private fun filterStale(keys: Collection<String>, nowMillis: Long): MutableSet<String> = synchronized(this) {
        if (timestamps.size > MAX_SEEN_KEYS) {
            timestamps.values.removeAll { it <= nowMillis }
        }
        keys.filterTo(mutableSetOf()) { key ->
            key !in inFlight && (timestamps[key] ?: Long.MIN_VALUE) <= nowMillis
        }.also(inFlight::addAll)
    }

    /**
     * Only keys still in reserved are acted on. A null nextAllowedAt leaves any earlier timestamp
     * as it was.
     */
    private fun releaseKeys(reserved: MutableSet<String>, keys: Collection<String>, nextAllowedAt: Long?) {
        synchronized(this) {
            keys.forEach { key ->
                if (reserved.remove(key)) {
                    inFlight -= key
                    if (nextAllowedAt != null) timestamps[key] = nextAllowedAt
                }
            }
        }
    }

    companion object {
        private const val NEVER = -1L
        const val MAX_BATCH = 24
        const val PARALLELISM = 2
        /**
         * The reach threshold and the refresh interval are both three hours, and a failure waits
         * thirty minutes.
         */
        const val GUIDE_REACH_MS = 10_800_000L
        const val REFRESH_INTERVAL_MS = 10_800_000L
        const val FAILURE_RETRY_MS = 1_800_000L
        private const val MAX_CACHE_ENTRIES = 4096
        private const val MAX_SEEN_KEYS = 4096
    }
}
