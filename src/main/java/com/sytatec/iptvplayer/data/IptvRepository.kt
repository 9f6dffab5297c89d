/*
 * Serves the player's screens from the local catalogue database, decrypting stored stream and logo
 * URLs and fetching movie details and series pages from the active Xtream source. Stream details
 * and series pages are kept in LRU caches, with a failure time per key that gates retries, and
 * concurrent requests for one key share a single fetch run in the repository's own scope.
 * Everything [lock] guards is checked and updated inside it, and [generation] lets clearCaches
 * discard results from fetches already running. Decryption failures feed a counter that can raise
 * authFailedState, which the consumer must clear with resetAuthFailed.
 */
package com.sytatec.iptvplayer.data

import android.util.LruCache
import com.sytatec.iptvplayer.security.CipherService
import com.sytatec.iptvplayer.security.KeyFailureException
import com.sytatec.iptvplayer.security.decrypt
import com.sytatec.iptvplayer.ui.SettingsSection
import com.sytatec.iptvplayer.ui.ViewState
import java.text.Normalizer
import java.security.GeneralSecurityException
import java.security.ProviderException
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * With the default findSource, which returns null, loadSeriesPage fails with NO_ACCOUNT for
 * provider-listed series and loadStream returns null. The injected clock times cache ages, retry
 * cooldowns and the guide window.
 */
class IptvRepository(
    dao: PlayerDatabase,
    store: CipherService,
    findSource: () -> XtreamSource? = { null },
    client: XtreamClient = XtreamClient(),
    private val clock: () -> Instant = { Instant.now() },
) {
    // AppContainer hands the parts in by their roles; the body knows them by these names.
    private val database = dao
    private val cipher = store
    private val activeSource = findSource
    private val xtreamClient = client

    // GuideCache is only built the first time syncer is read, and it shares this repository's
    // database, source lookup and clock. Null ciphertext passes through as null without being
    // decrypted.
    private val syncerLazy = lazy {
        GuideCache(database, activeSource, xtreamClient, { ciphertext: String? -> ciphertext?.decrypt() }, clock)
    }
    private val syncer: GuideCache get() = syncerLazy.value

    // Decrypted logo URLs by content id; null results are cached too.
    private val logoCache = LruCache<ContentId, LogoEntry>(512)

    // Starts false and is written only by markAuthFailed and resetAuthFailed.
    private val _authFailedFlow = MutableStateFlow(false)

    /**
     * True once stored data could no longer be decrypted. The consumer clears it
     * with [resetAuthFailed].
     */
    val authFailedState: StateFlow<Boolean> = _authFailedFlow.asStateFlow()

    // Recoverable key failures seen so far; a key-gone failure flags auth at once.
    @Volatile private var failureCount = 0

    // Latch for markAuthFailed. resetAuthFailed clears only the flow and never this flag, so the
    // flow is raised at most once per repository instance.
    @Volatile private var authFailed = false

    // At most two logo lookups decrypt at once.
    private val dispatcher = Dispatchers.IO.limitedParallelism(2)

    // Guards the stream and series-page caches, their failure times, the pending
    // fetches and [generation].
    private val lock = Any()
    // Captured by dedupe when a fetch starts and compared when it ends. Any clearCaches call in
    // between makes the results skip the caches.
    private var generation = 0L

    // Shared fetches run here so a cancelled caller doesn't cancel the fetch for
    // the other waiters.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Holds successful detail fetches only, with no expiry: an entry stays until LRU eviction or
    // clearCaches. Failures go to streamRetryAt instead.
    private val streamCache = LruCache<String, FilmDetails>(64)
    // Clock time in epoch milliseconds of the last failed fetch per content id. It is removed
    // again by the next success.
    private val streamRetryAt = HashMap<String, Long>()
    // In-flight detail fetches by content id. An entry lives from dedupe until its Deferred
    // completes, or until clearCaches drops it.
    private val pendingStreams = HashMap<String, Deferred<FilmDetails?>>()
    // Unlike streamCache, each entry carries its fetch time, so loadSeriesPage can expire it after
    // 30 minutes.
    private val pageCache = LruCache<String, PageEntry>(16)
    private val pageRetryAt = HashMap<String, Long>()
    private val pendingPages = HashMap<String, Deferred<LoadResult<SeriesPage>>>()

    // Android's LruCache rejects null values, so this wrapper is what lets a missing logo be
    // cached as a hit.
    private class LogoEntry(val url: String?)
    private class PageEntry(val page: SeriesPage, val atMillis: Long)

    private fun toMovieSummary(e: MovieSummary) = MovieListing(
        id = e.id,
        title = e.title,
        group = e.groupName,
        year = e.year,
        tags = e.tags.split("\u001f").filter(String::isNotBlank),
    )

    // Progress rows for channels or episodes have no movie summary, so they fall out at the
    // lookup. The cap of 24 is applied after the adult filter, so up to 24 visible movies are
    // returned.
    suspend fun loadMovieSummaries(): List<MovieListing> = withContext(Dispatchers.IO) {
        val snapshotDao = database.snapshotDao()
        val ids = snapshotDao.allProgress()
            .filter { it.toPersistent().isResumable }
            .map(WatchProgressEntity::contentId)
        // Returning here skips the lookup queries entirely when nothing is resumable.
        if (ids.isEmpty()) return@withContext emptyList()

        // Stay below SQLite's host-variable limit.
        val byId = ids.chunked(900)
            .flatMap(snapshotDao::movieSummariesById)
            .associateBy(MovieSummary::id)

        // Keep the progress order, drop ids that are no longer a movie, hide adult
        // groups and cap the list.
        ids.asSequence()
            .mapNotNull { id -> byId[id]?.let { summary -> toMovieSummary(summary) } }
            .filterNot { isAdult(it.group) }
            .take(24)
            .toList()
    }

    suspend fun loadMovies(playlistId: String): List<MovieListing> = withContext(Dispatchers.IO) {
        database.snapshotDao().movieSummariesIn(playlistId).map { toMovieSummary(it) }
    }

    // The counts are evaluated left to right and stop at the first non-zero one.
    suspend fun hasContent(): Boolean = withContext(Dispatchers.IO) {
        database.snapshotDao().run { channelCount() > 0 || movieCount() > 0 || episodeCount() > 0 }
    }

    /** Content ids with resumable watch progress. */
    suspend fun loadWatchedIds(): List<String> = withContext(Dispatchers.IO) {
        // Applies the same resumable filter as loadMovieSummaries, but keeps ids of every content
        // type.
        database.snapshotDao().allProgress()
            .filter { it.toPersistent().isResumable }
            .map(WatchProgressEntity::contentId)
    }

    suspend fun loadSeries(playlistId: String): List<SeriesListing> = withContext(Dispatchers.IO) {
        val dao = database.snapshotDao()
        // Prefer the provider-listed catalogue stored at sync.
        val listed = dao.listedSeriesIn(playlistId)
        if (listed.isNotEmpty()) {
            // Listed series carry no season or episode numbers here, so both counts are passed as
            // zero.
            return@withContext listed.map { SeriesListing(it.id, it.title, it.groupName, 0, 0) }
        }
        // No listed catalogue: fall back to the episode-derived summaries.
        dao.seriesSummariesIn(playlistId).map { e ->
            SeriesListing(
                id = e.seriesId,
                title = e.seriesTitle,
                group = e.groupName,
                seasonCount = e.seasonCount,
                episodeCount = e.episodeCount,
            )
        }
    }

    // Provider-listed series are looked up in order: cache, then retry cooldown, then a shared
    // fetch. For example, after a failure at time t, a plain call at t+60 s returns PROVIDER at
    // once, while a userRetry call at t+60 s is past its 10 s cooldown and fetches again.
    suspend fun loadSeriesPage(seriesId: String, userRetry: Boolean = false): LoadResult<SeriesPage> {
        val listed = withContext(Dispatchers.IO) { database.snapshotDao().listedSeries(seriesId) }
        val providerSeriesId = listed?.providerSeriesId
        if (listed == null || providerSeriesId == null) {
            // Not a provider-listed series: serve the episodes stored at sync.
            return withContext(Dispatchers.IO) {
                LoadResult.Loaded(SeriesPage(null, storedEpisodes(seriesId)))
            }
        }
        // This check comes before the cache lookup, so without an account even a cached page is
        // not served.
        val source = activeSource() ?: return LoadResult.Failed(LoadResult.FailureReason.NO_ACCOUNT)
        // Used only for the age and cooldown checks. writeBack stamps results with a fresh clock
        // reading taken when the fetch finishes.
        val now = clock().toEpochMilli()
        val deferred = synchronized(lock) {
            // Cached pages are served for 30 minutes.
            pageCache[seriesId]?.takeIf { now - it.atMillis < 1_800_000L }?.let {
                // synchronized is inline, so this return leaves loadSeriesPage directly and
                // releases the lock on the way out.
                return LoadResult.Loaded(it.page)
            }
            // A user-requested retry only waits out a short cooldown after a failure.
            val cooldown = if (userRetry) 10_000L else 300_000L
            pageRetryAt[seriesId]?.let { failedAt ->
                if (now - failedAt < cooldown) return LoadResult.Failed(LoadResult.FailureReason.PROVIDER)
            }
            dedupe(seriesId, pendingPages, fallback = LoadResult.Failed(LoadResult.FailureReason.PROVIDER), fetch = {
                    try {
                        // runInterruptible runs the blocking client call on the scope's IO thread
                        // and interrupts that thread if the shared fetch is cancelled.
                        val response = runInterruptible {
                            xtreamClient.fetchSeriesDetails(
                                source,
                                providerSeriesId,
                                seriesId,
                                listed.title,
                                listed.groupName,
                            )
                        }
                        LoadResult.Loaded(SeriesPage(response.details, response.episodes))
                    } catch (error: CancellationException) {
                        // Rethrown so that a cancelled fetch completes as cancelled instead of
                        // being recorded as a provider failure.
                        throw error
                    } catch (_: Exception) {
                        LoadResult.Failed(LoadResult.FailureReason.PROVIDER)
                    }
                }, writeBack = { result, timestamp ->
                    when (result) {
                        is LoadResult.Loaded -> {
                            pageCache.put(seriesId, PageEntry(result.value, timestamp))
                            pageRetryAt.remove(seriesId)
                        }
                        is LoadResult.Failed -> {
                            // Records the failure time, which starts the 10 s or 300 s cooldown
                            // checked above.
                            pageRetryAt[seriesId] = timestamp
                        }
                    }
                },
            )
        }
        // Awaited after leaving the lock, since writeBack needs that lock to finish. If this
        // caller is cancelled, the await throws but the fetch keeps running in scope for any other
        // waiters.
        return deferred.await()
    }

    suspend fun loadStream(contentId: String): FilmDetails? {
        // Ids that do not parse as a movie return null before the cache is consulted or any
        // failure is recorded.
        val movieId = XtreamUrls.parseMovieId(contentId) ?: return null
        val source = activeSource() ?: return null
        val now = clock().toEpochMilli()
        val deferred = synchronized(lock) {
            streamCache[contentId]?.let { return it }
            // 5-minute cooldown after a failed fetch.
            streamRetryAt[contentId]?.let { retryAt ->
                if (now - retryAt < 300_000L) return null
            }
            dedupe(contentId, pendingStreams, fallback = null, fetch = {
                    try {
                        // A fetch error becomes null here, which writeBack records as a failure.
                        runInterruptible { xtreamClient.fetchVodInfo(source, movieId) }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (_: Exception) {
                        null
                    }
                }, writeBack = { result, timestamp ->
                    if (result != null) {
                        streamCache.put(contentId, result)
                        streamRetryAt.remove(contentId)
                    } else {
                        streamRetryAt[contentId] = timestamp
                    }
                },
            )
        }
        return deferred.await()
    }

    // loadGuides maps each requested key to the guide channel id whose programmes are queried.
    // Keys whose guide has no programmes in the window get an empty list.
    suspend fun loadChannelGroups(ids: List<String>): Map<String, List<Programme>> {
        val map = syncer.loadGuides(ids)
        if (map.isEmpty()) return emptyMap()
        val now = clock()

        // The window runs from 48 h back (172,800 s) to 6 h ahead (21,600 s). distinct() queries a
        // guide id shared by several keys only once.
        return withContext(Dispatchers.IO) {
            database.snapshotDao().programmesBetweenFor(
                map.values.distinct(),
                now.minusSeconds(172_800L).toEpochMilli(),
                now.toEpochMilli(),
                now.plusSeconds(21_600L).toEpochMilli(),
            ).groupBy(ProgrammeEntity::channelId).mapValues { (_, entries) -> entries.map { toChannelInfo(it) } }.let { byEpg ->
                map.mapValues { (_, epgId) -> byEpg[epgId].orEmpty() }
            }
        }
    }

    // Programmes are bucketed by their start date in the given zone. A programme starting at 23:30
    // UTC therefore falls on the next day in a UTC+2 zone. Days appear in the order the DAO
    // returns their first programme.
    suspend fun loadCatchupDays(
        channel: ChannelListing,
        now: Instant,
        zone: ZoneId,
        hours: Int = 48,
    ): List<CatchupDay> = withContext(Dispatchers.IO) {
        // The Long literal keeps the multiplication out of Int range; 48 hours gives 172,800 s.
        // Programmes that started in the window and before now, ending after the window opened.
        database.snapshotDao().programmesBetweenFor(
            listOf(channel.epgId ?: channel.id),
            now.minusSeconds(hours * 3_600L).toEpochMilli(),
            now.minusSeconds(hours * 3_600L).toEpochMilli(),
            now.toEpochMilli(),
        ).map { toChannelInfo(it) }
            .groupBy { it.startsAt.atZone(zone).toLocalDate() }
            .map { (day, programmes) -> CatchupDay(day, programmes) }
    }

    suspend fun search(
        query: String,
        limit: Int = 30,
        hiddenGroups: Set<String> = emptySet(),
    ): SearchResults = withContext(Dispatchers.IO) {
        // The query as typed, without accents, and with its words matched apart; each as a
        // substring (a, b, c) and as a title prefix (pa, pb, pc), wildcards escaped.
        val escaped = query.trim().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
        // Backslashes are escaped first so the escapes added for % and _ are not doubled. For
        // example, "Café_ noir" yields "Café\_ noir", the accent-stripped "Cafe\_ noir" (NFD
        // splits é into e plus a combining mark, which the regex removes), and "Café\_%noir",
        // where % lets anything sit between the words.
        val forms = listOf(escaped, Normalizer.normalize(escaped, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), ""),
            escaped.split(Regex("\\s+")).joinToString("%"))
        // The same three forms are wrapped for both patterns: %form% matches anywhere, and form%
        // matches only at the start.
        val (a, b, c) = forms.map { "%$it%" }
        val (pa, pb, pc) = forms.map { "$it%" }
        val hidden = hiddenGroups.toList()
        val dao = database.snapshotDao()
        // limit applies to each query separately. Listed series come first, so distinctBy keeps a
        // listed entry over an episode-derived one with the same id before the merged list is cut
        // to limit.
        SearchResults(
            films = dao.searchMovies(a, b, c, pa, pb, pc, hidden, limit).map { toMovieSummary(it) },
            series = (dao.searchListedSeries(a, b, c, pa, pb, pc, hidden, limit).map { SeriesListing(it.id, it.title, it.groupName, 0, 0) } +
                dao.searchEpisodeSeries(a, b, c, pa, pb, pc, hidden, limit).map { SeriesListing(it.seriesId, it.seriesTitle, it.groupName, it.seasonCount, it.episodeCount) })
                .distinctBy { it.id }.take(limit),
        )
    }

    suspend fun loadChannelStream(contentId: String): String? = withContext(Dispatchers.IO) {
        // decrypt() owns the failure accounting; an unreadable value means "no stream".
        database.snapshotDao().channelStream(contentId)?.decrypt()
    }

    suspend fun loadMovieStream(contentId: String): String? = withContext(Dispatchers.IO) {
        // Returns null both when no row exists and when the stored value cannot be decrypted.
        database.snapshotDao().movieStream(contentId)?.decrypt()
    }

    /** The stream of an episode stored at sync; provider series-page episodes carry their own. */
    suspend fun episodeStreamUrl(episodeId: String): String? = withContext(Dispatchers.IO) {
        database.snapshotDao().episodeStream(episodeId)?.decrypt()
    }

    suspend fun markWatched(contentId: String, watchedAt: Instant): Unit = withContext(Dispatchers.IO) {
        database.snapshotDao().markWatched(contentId, watchedAt.toEpochMilli())
    }

    suspend fun renamePlaylist(playlistId: String): Unit = withContext(Dispatchers.IO) {
        database.snapshotDao().renamePlaylist(playlistId)
    }

    suspend fun clearWatched(): Unit = withContext(Dispatchers.IO) {
        database.snapshotDao().clearWatched()
    }

    suspend fun loadProgressPosition(contentId: String): Long? = withContext(Dispatchers.IO) {
        // Progress that is not resumable yields null, the same as a missing row.
        database.snapshotDao().progressOf(contentId)?.toPersistent()?.takeIf(Progress::isResumable)?.positionMillis
    }

    suspend fun loadAllProgress(): Map<String, Progress> = withContext(Dispatchers.IO) {
        database.snapshotDao().allProgress()
            .associate { it.contentId to it.toPersistent() }
    }

    // Negative values are clamped, so a position of -500 is stored as 0. updatedAt is stored
    // exactly as given.
    suspend fun saveProgress(contentId: String, position: Long, duration: Long, updatedAt: Long): Unit = withContext(Dispatchers.IO) {
        database.snapshotDao().saveProgress(
            WatchProgressEntity(
                contentId = contentId,
                positionMillis = position.coerceAtLeast(0),
                durationMillis = duration.coerceAtLeast(0),
                updatedAtEpochMillis = updatedAt,
            ),
        )
    }

    // Cache reads and writes lock on logoCache itself, not on [lock]. Two concurrent misses for
    // the same id both query the database, and the later put overwrites the earlier one.
    suspend fun loadLogo(contentId: ContentId): String? {
        // Served from the cache without switching threads when present.
        synchronized(logoCache) { logoCache[contentId]?.let { return it.url } }
        return withContext(dispatcher) {
            val ciphertext = database.snapshotDao().run {
                when (contentId) {
                    is ContentId.Channel -> channelLogo(contentId.id)
                    is ContentId.Movie -> movieLogo(contentId.id)
                    // Series art: the show's cover, else the first episode's logo.
                    is ContentId.Series ->
                        seriesCover(contentId.id) ?: firstEpisodeLogo(contentId.id)
                }
            }
            // If the caller was cancelled during the query, this throws, which skips both the
            // decryption and the cache write.
            ensureActive()
            val url = ciphertext?.decrypt()
            // Null results are cached too — rows without a logo must not be
            // re-queried on every bind.
            synchronized(logoCache) { logoCache.put(contentId, LogoEntry(url)) }
            url
        }
    }

    suspend fun setFavorite(contentId: String, favorite: Boolean): Unit = withContext(Dispatchers.IO) {
        database.snapshotDao().setFavorite(contentId, favorite)
    }

    // Ids without a progress row are left out of the map. Unlike the other progress readers, this
    // one keeps progress that is not resumable.
    suspend fun loadStreams(contentIds: List<String>): Map<String, Watched> = withContext(Dispatchers.IO) {
        val progress = database.snapshotDao().progressFor(contentIds)
            .associateBy(WatchProgressEntity::contentId)

        contentIds.mapNotNull { id ->
            val entity = progress[id] ?: return@mapNotNull null
            id to Watched(entity.toPersistent(), entity.updatedAtEpochMillis)
        }.toMap()
    }

    /**
     * Drops every cached logo, stream and series page, and bumps [generation] so
     * fetches started before the call don't write their results back.
     */
    fun clearCaches() {
        synchronized(logoCache) { logoCache.evictAll() }
        synchronized(lock) {
            // Fetches already running still complete and hand their result to current waiters, but
            // their writeBack is skipped. Clearing the pending maps makes the next call start a
            // fresh fetch.
            generation++
            streamCache.evictAll(); streamRetryAt.clear(); pendingStreams.clear()
            pageCache.evictAll(); pageRetryAt.clear(); pendingPages.clear()
        }
    }

    /** Consumer acknowledged the auth-failed state. */
    fun resetAuthFailed() {
        // Clears only the flow: authFailed stays set, so markAuthFailed will not raise the flow
        // again.
        _authFailedFlow.value = false
    }

    // now defaults to Instant.now(), not the injected clock, and it sets the programme window for
    // all channels.
    suspend fun loadUiState(
        selectedChannelId: String? = null,
        message: String? = null,
        errorSection: SettingsSection? = null,
        now: Instant = Instant.now(),
    ): ViewState.Ready = withContext(Dispatchers.IO) {
        val snapshotDao = database.snapshotDao()
        val channels = snapshotDao.channelSummaries().map { entity ->
            ChannelListing(
                id = entity.id,
                name = entity.name,
                group = entity.groupName,
                favorite = entity.favorite,
                lastWatchedAt = entity.lastWatchedAtEpochMillis?.let(Instant::ofEpochMilli),
                epgId = entity.epgId,
                catchup = entity.catchup,
            )
        }

        val programmes = snapshotDao.programmesBetween(
            now.minusSeconds(172_800L).toEpochMilli(),
            now.toEpochMilli(),
            now.plusSeconds(21_600L).toEpochMilli(),
        )

        val byEpgId = programmes.groupBy(ProgrammeEntity::channelId).mapValues { (_, entries) ->
            entries.map { toChannelInfo(it) }
        }

        // Each channel's programmes are looked up by its epgId, or by its own id when epgId is
        // null. The selected channel falls back to the first one, or to null when there are no
        // channels.
        ViewState.Ready(
            channels = channels,
            programmes = channels.associate { channel ->
                channel.id to byEpgId[channel.epgId ?: channel.id].orEmpty()
            },
            selectedChannelId = selectedChannelId ?: channels.firstOrNull()?.id,
            message = message,
            failure = errorSection,
            sourceName = runCatching { snapshotDao.playlist().name }
                .getOrNull().orEmpty().ifBlank { null },
            catalogue = buildCounts(snapshotDao),
        )
    }

    private fun toChannelInfo(entity: ProgrammeEntity) = Programme(
        channelId = entity.channelId,
        title = entity.title,
        description = entity.description,
        startsAt = Instant.ofEpochMilli(entity.startsAtEpochMillis),
        endsAt = Instant.ofEpochMilli(entity.endsAtEpochMillis),
    )

    private fun WatchProgressEntity.toPersistent() = Progress(positionMillis, durationMillis)

    /**
     * Single-flight fetch per key: callers asking for a key already in flight share
     * its result. Must be called while holding [lock].
     */
    private fun <T> dedupe(
        key: String,
        pending: HashMap<String, Deferred<T>>,
        fallback: T,
        fetch: suspend () -> T,
        writeBack: (T, Long) -> Unit,
    ): Deferred<T> {
        // A caller arriving while a fetch for this key is in flight gets the same Deferred. fetch,
        // fallback and writeBack from the later call are then ignored.
        pending[key]?.let { return it }
        val startGeneration = generation
        // The lazy start means the body begins only after the Deferred is stored in pending and
        // its completion handler is attached.
        val deferred = scope.async(start = CoroutineStart.LAZY) {
            // Any non-cancellation exception becomes fallback, so a throwing fetch is still
            // written back as a failure and starts the cooldown.
            val result = try {
                fetch()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                fallback
            }
            synchronized(lock) {
                // Runs under the same lock as the callers' checks, stamped with the completion
                // time. A generation mismatch means clearCaches ran during the fetch.
                if (generation == startGeneration) writeBack(result, clock().toEpochMilli())
            }
            result
        }
        pending[key] = deferred
        // Runs on success, failure or cancellation, so later calls go back to the cache and
        // cooldown checks.
        deferred.invokeOnCompletion {
            synchronized(lock) {
                // Identity check: after clearCaches, a newer fetch may own this key, and that
                // entry must not be removed.
                if (pending[key] === deferred) pending.remove(key)
            }
        }
        deferred.start()
        return deferred
    }

    // Episodes whose stream URL can't be decrypted are left out.
    private fun storedEpisodes(seriesId: String): List<Episode> =
        database.snapshotDao().episodesOf(seriesId).mapNotNull { entity ->
            val streamUrl = entity.streamUrlCiphertext.decrypt() ?: return@mapNotNull null
            // A logo that fails to decrypt only leaves logoUrl null; it does not drop the episode.
            Episode(
                id = entity.id,
                seriesId = entity.seriesId,
                seriesTitle = entity.seriesTitle,
                season = entity.season,
                number = entity.number,
                title = entity.title,
                group = entity.groupName,
                streamUrl = streamUrl,
                logoUrl = entity.logoUrlCiphertext?.decrypt(),
            )
        }

    companion object {
        // Recoverable key failures tolerated before the auth-failed state is raised.
        private const val AuthFailureThreshold = 3
    }

    // A key-gone failure raises the auth-failed state at once; other key failures
    // only once they reach [AuthFailureThreshold]. Any failure reads as null.
    private fun String.decrypt(): String? = try {
        // Example with recoverable failures: the counter goes 1 and 2, and each returns null; on
        // the third failure it reaches 3, and markAuthFailed runs. The counter is never reset
        // here. The increment is synchronized because @Volatile alone does not make ++ atomic.
        cipher.decrypt(this)
    } catch (error: KeyFailureException) {
        if (!error.isKeyGone) {
            if (synchronized(this@IptvRepository) { ++failureCount } < AuthFailureThreshold) return null
        }
        markAuthFailed()
        null
    } catch (_: GeneralSecurityException) {
        // Other crypto errors read as null without touching the counter.
        null
    } catch (_: ProviderException) {
        null
    }

    private fun markAuthFailed() {
        if (authFailed) return
        authFailed = true
        _authFailedFlow.value = true
    }
}

/**
 * When listed series exist, episodeCount reports their number instead of stored episodes. For
 * example, 120 listed series and 4,000 episodes give episodeCount 120.
 */
private fun buildCounts(snapshotDao: CatalogueDao): Catalogue {
    // Provider-listed series counts take precedence over episode-derived ones.
    val seriesListed = snapshotDao.listedSeriesCount()
    return Catalogue(
        movieGroups = snapshotDao.movieGroupCounts().map { CatalogueGroup(it.name, it.count) },
        seriesGroups = if (seriesListed > 0) snapshotDao.listedSeriesGroupCounts()
            .map { CatalogueGroup(it.name, it.count) }
        else snapshotDao.seriesGroupCounts()
            .map { CatalogueGroup(it.name, it.count) },
        movieCount = snapshotDao.movieCount(),
        episodeCount = if (seriesListed > 0) seriesListed else snapshotDao.episodeCount(),
    )
}
