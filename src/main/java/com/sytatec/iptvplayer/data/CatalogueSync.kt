/*
 * Synchronises the stored catalogue with a freshly parsed playlist. The object passes itself as
 * the listener to the provider function given to syncWith. It buffers each reported channel,
 * movie, episode and series with a running position and flushes each buffer at 400 entries. Each
 * flush stages ids in per-section temp tables and compares a fingerprint of each entry with the
 * stored digest, so only added and changed rows are encrypted and written. When the provider
 * returns, the remaining buffers are flushed and positions copied back. Rows missing from the temp
 * tables are then deleted, subject to shrink guards, and the playlist row is rewritten only when
 * one of its checked fields differs.
 */
package com.sytatec.iptvplayer.data

import com.sytatec.iptvplayer.security.CipherService
import com.sytatec.iptvplayer.security.TokenComposer
import com.sytatec.iptvplayer.security.decrypt
import com.sytatec.iptvplayer.security.encrypt
import sqlite.StatementHolder

/**
 * phase picks which sections this run handles, and writePlaylist defaults to true only for LIVE
 * and ALL. fullRebuild disables both shrink guards in performSync. keepOrphans disables the 40%
 * removal guard but enables the halving check.
 */
class CatalogueSync(
    private val database: PlayerDatabase,
    private val cipher: CipherService,
    private val name: String,
    private val phase: ChannelFilter = ChannelFilter.ALL,
    private val fullRebuild: Boolean = false,
    private val validators: Validators = Validators(),
    private val epgUrl: String? = null,
    private val keepOrphans: Boolean = false,
    private val writePlaylist: Boolean = phase == ChannelFilter.LIVE ||
        phase == ChannelFilter.ALL,
) : ContentSelectionListener {
    private val dao: CatalogueDao = database.snapshotDao()
    /**
     * Construction fails unless the cipher also implements TokenComposer; entry fingerprints and
     * the playlist key check both use it.
     */
    private val fingerprinter = (cipher as? TokenComposer)
        ?: error("The catalogue's cipher must also be able to fingerprint what it seals")

    /**
     * Counts onRefresh callbacks over the object's whole lifetime; performSync never resets it.
     */
    var runCount: Int = 0
        private set

    /**
     * Runs [runSync], then closes every statement prepared during the run.
     */
    fun syncWith(epgUrlProvider: (ContentSelectionListener) -> String?) {
        // The finally block runs even when the sync throws, so every statement prepared by
        // insertSeenId is closed and the cache emptied. runCatching swallows a failed close so the
        // remaining statements still close.
        try { runSync(epgUrlProvider) } finally {
            statementCache.values.forEach { runCatching { it.close() } }
            statementCache.clear()
        }
    }

    private fun runSync(epgUrlProvider: (ContentSelectionListener) -> String?) {
        // The whole sync, including the provider call and every callback it triggers, runs inside
        // performBlocking.
        database.performBlocking { performSync(epgUrlProvider) }
    }

    // In the VOD and series-listing phases episodes are not expired by id;
    // orphaned episodes are dropped instead.
    private val trackRemovals = phase != ChannelFilter.VOD && phase != ChannelFilter.SERIES_LISTING

    // Prepared temp-table inserts, one per section, reused for the whole sync.
    private val statementCache = HashMap<SectionKind, StatementHolder>()

    /** One catalogue section: its table, the temp table of ids seen this pass, and its row count. */
    private enum class SectionKind(
        val apiName: String,
        val tempTable: String,
        val countFn: CatalogueDao.() -> Int,
    ) {
        // apiName doubles as the SQL table name in performSync's position and removal statements.
        CHANNELS("channels", "temp.seen_channels", CatalogueDao::channelCount),
        MOVIES("movies", "temp.seen_movies", CatalogueDao::movieCount),
        EPISODES("episodes", "temp.seen_episodes", CatalogueDao::episodeCount),
        SERIES("series", "temp.seen_series", CatalogueDao::seriesRowCount),
    }

    /** Abandons the import when a refresh would shrink a table below half its size. */
    private fun checkDropRatio(table: String, before: Int, after: Int) {
        // Example: before 100 and after 49 gives 98 < 100 and throws, while after 50 passes. An
        // empty table (before 0) never throws.
        if (before > 0 && after * 2 < before) throw TableMismatchException(table, before, after)
    }

    /**
     * FILMS covers only movies, both series phases cover episodes and series, and ALL covers every
     * section.
     */
    private fun sectionsFor(phase: ChannelFilter): List<SectionKind> = when (phase) {
        ChannelFilter.LIVE -> listOf(SectionKind.CHANNELS)
        ChannelFilter.VOD -> listOf(SectionKind.MOVIES, SectionKind.EPISODES, SectionKind.SERIES)
        ChannelFilter.FILMS -> listOf(SectionKind.MOVIES)
        ChannelFilter.SERIES, ChannelFilter.SERIES_LISTING -> {
            listOf(SectionKind.EPISODES, SectionKind.SERIES)
        }
        ChannelFilter.ALL -> SectionKind.entries.toList()
    }

    /** Per-section counts of added, changed, removed and unchanged rows. */
    private val addedCounts = LinkedHashMap<SectionKind, Int>()
    private val changedCounts = LinkedHashMap<SectionKind, Int>()
    private val removedCounts = LinkedHashMap<SectionKind, Int>()
    private val unchangedCounts = LinkedHashMap<SectionKind, Int>()

    private fun bump(counts: MutableMap<SectionKind, Int>, kind: SectionKind) {
        counts[kind] = (counts[kind] ?: 0) + 1
    }

    /** The resulting [ImportDelta]. */
    var stats = ImportDelta()
        private set

    // Ids that had saved progress when the sync started.
    private val seenIds = HashSet<String>()

    /** Progress follows its row to its new id if the provider renumbers it. */
    private fun migrateProgress(from: String?, to: String) {
        // Acts at most once per old id: only ids that had progress when the sync started qualify,
        // and each is removed from seenIds once handled.
        if (from == null || from == to || from !in seenIds) return
        seenIds.remove(from)
        val progress = dao.progressOf(from) ?: return
        // Never clobber fresher progress already saved for the new id.
        if (dao.progressOf(to)?.updatedAtEpochMillis?.let { it < progress.updatedAtEpochMillis } != false) {
            // The test is non-false when the new id has no progress or older progress. Example:
            // new at 1000 and old at 2000 copies the old record, while new at 3000 keeps the new
            // id's record.
            dao.saveProgress(progress.copy(contentId = to))
        }
        // The old id's progress is deleted whether or not it was copied.
        dao.deleteProgress(from)
    }

    // Parsed items with their provider position, flushed in batches of [BATCH_SIZE].
    private val pendingChannels = ArrayList<Pair<Int, Channel>>()
    private val pendingMovies = ArrayList<Pair<Int, Movie>>()
    private val pendingEpisodes = ArrayList<Pair<Int, Episode>>()
    private val pendingSeries = ArrayList<Pair<Int, SeriesRecord>>()

    /** Stages [id] and its provider position in the section's temp table. */
    private fun insertSeenId(kind: SectionKind, id: String, position: Int): Boolean {
        // Prepared on first use per section and reused for every later entry of the run; syncWith
        // closes them.
        val st = statementCache.getOrPut(kind) {
            database.getWritableDatabase().writableDatabase.prepare(
                "INSERT OR IGNORE INTO ${kind.tempTable} (id, position) VALUES (?, ?)",
            )
        }
        st.bindText(1, id)
        st.bindLong(2, position.toLong())
        // INSERT OR IGNORE keeps the first staged row for an id, so a repeated id keeps its first
        // position. The entry is skipped only when the update reports -1.
        return st.executeUpdate() != -1L
    }

    /**
     * Stages each entry's id and sorts it into added, changed or unchanged by
     * comparing its fingerprint with the stored hash; added and changed
     * entries are handed to [stage].
     */
    private inline fun <T> syncSection(
        kind: SectionKind,
        batch: List<Pair<Int, T>>,
        idOf: (T) -> String,
        fingerprintOf: (T) -> String,
        existing: Map<String, RowState>,
        stage: (Int, T, String) -> Unit,
    ) {
        for ((index, entry) in batch) {
            val id = idOf(entry)
            // Every entry is staged before classification, so the temp table also holds unchanged
            // ids that the removal step must keep.
            if (!insertSeenId(kind, id, index)) continue

            val curFp = fingerprintOf(entry)
            // A missing stored row counts as added and a differing digest as changed. Only these
            // two cases reach stage, so unchanged rows are not rewritten here.
            val hash = existing[id]
            when {
                hash == null -> {
                    bump(addedCounts, kind)
                    stage(index, entry, curFp)
                }
                hash.digest != curFp -> {
                    bump(changedCounts, kind)
                    stage(index, entry, curFp)
                }
                else -> bump(unchangedCounts, kind)
            }
        }
    }

    private fun flushChannels() {
        if (pendingChannels.isEmpty()) return
        // Stored rows are looked up under both new and legacy ids, so stageChannel can carry
        // favourites over from a renumbered channel.
        val keys = pendingChannels.flatMap { listOfNotNull(it.second.id, it.second.legacyId) }.distinct()
        val existingById = dao.channelStates(keys).associateBy { it.id }
        val hashMap = existingById.mapValues { (_, r) -> RowState(r.id, r.position, r.digest) }
        val out = ArrayList<ChannelEntity>()
        // syncSection matches on channel.id only, so a channel stored only under its legacy id
        // counts as added.
        syncSection(SectionKind.CHANNELS, pendingChannels, { it.id }, ::channelFingerprintTokens, hashMap) { idx, e, fp ->
            stageChannel(existingById, out, idx, e, fp)
        }
        // All staged rows of the batch go to the DAO in a single write.
        if (out.isNotEmpty()) dao.writeChannels(out)
        pendingChannels.clear()
    }

    private fun flushMovies() {
        if (pendingMovies.isEmpty()) return
        // Stored states are fetched only for the ids in this batch, not the whole table.
        val hashMap = dao.movieStates(pendingMovies.map { it.second.id }).associateBy { it.id }
        val out = ArrayList<MovieEntity>()
        syncSection(SectionKind.MOVIES, pendingMovies, { it.id }, ::movieFingerprintTokens, hashMap) { idx, e, fp ->
            stageMovie(out, idx, e, fp)
        }
        if (out.isNotEmpty()) dao.writeMovies(out)
        pendingMovies.clear()
    }

    private fun flushEpisodes() {
        if (pendingEpisodes.isEmpty()) return
        val hashMap = dao.episodeStates(pendingEpisodes.map { it.second.id }).associateBy { it.id }
        val out = ArrayList<EpisodeEntity>()
        syncSection(SectionKind.EPISODES, pendingEpisodes, { it.id }, ::episodeFingerprintTokens, hashMap) { idx, e, fp ->
            stageEpisode(out, idx, e, fp)
        }
        if (out.isNotEmpty()) dao.writeEpisodes(out)
        pendingEpisodes.clear()
    }

    private fun flushSeries() {
        if (pendingSeries.isEmpty()) return
        val hashMap = dao.seriesStates(pendingSeries.map { it.second.id }).associateBy { it.id }
        val out = ArrayList<SeriesEntity>()
        syncSection(SectionKind.SERIES, pendingSeries, { it.id }, ::seriesFingerprintTokens, hashMap) { idx, e, fp ->
            stageSeries(out, idx, e, fp)
        }
        if (out.isNotEmpty()) dao.writeSeries(out)
        pendingSeries.clear()
    }

    /**
     * Writes whatever the callbacks left below BATCH_SIZE in each buffer; empty buffers return at
     * once.
     */
    private fun flushAll() {
        flushChannels()
        flushMovies()
        flushEpisodes()
        flushSeries()
    }

    // Whether a live or full import parsed no entries at all.
    private fun nothingImported(): Boolean = when (phase) {
        // LIVE counts as empty when no channel was reported; ALL only when all four sections got
        // nothing.
        ChannelFilter.LIVE -> channelIndex == 0
        // These phases never fail the empty check.
        ChannelFilter.VOD, ChannelFilter.FILMS, ChannelFilter.SERIES, ChannelFilter.SERIES_LISTING -> false
        ChannelFilter.ALL -> channelIndex == 0 && movieIndex == 0 && episodeIndex == 0 && seriesIndex == 0
    }

    /** Runs a single-value COUNT query. */
    private fun DbConnection.countRows(sql: String): Int =
        prepare(sql).executeQueryLong().toInt()

    private fun performSync(epgUrlProvider: (ContentSelectionListener) -> String?) {
        val core = database.getWritableDatabase().writableDatabase
        // Positions, counters and the recorded progress ids are reset, so a second run on the same
        // instance starts from zero.
        channelIndex = 0
        movieIndex = 0
        episodeIndex = 0
        seriesIndex = 0
        addedCounts.clear()
        changedCounts.clear()
        removedCounts.clear()
        unchangedCounts.clear()
        seenIds.clear()

        val sections = sectionsFor(phase)
        // Row counts are taken before any staging or writing and serve as the baseline for both
        // shrink guards.
        val beforeCounts = sections.associateWith { it.countFn(dao) }

        // Temp tables hold the ids seen this pass.
        for (section in sections) {
            core.execute("CREATE TEMP TABLE IF NOT EXISTS ${section.tempTable} (id TEXT NOT NULL PRIMARY KEY, position INTEGER NOT NULL)")
            // Emptied after creation so ids left from an earlier run on the same connection don't
            // count as seen.
            core.execute("DELETE FROM ${section.tempTable}")
        }
        // Collected before the provider runs, so migrateProgress can tell which old ids had saved
        // progress.
        seenIds += dao.progressIds()
        // Series count before the sync, including series known only from their episodes.
        val beforeSeries = if (keepOrphans) {
            // UNION removes duplicates, so a series present in both tables counts once. The value
            // only feeds the series halving check.
            core.countRows("SELECT COUNT(*) FROM (SELECT id FROM series UNION SELECT seriesId FROM episodes)")
        } else {
            0
        }

        // The provider receives this object as its listener. Entries it reports through the
        // callbacks are buffered and flushed during this call.
        val epgUrl = epgUrlProvider(this)
        // This writes the final partial batches (fewer than BATCH_SIZE). It must come before the empty
        // check, the position copy and the removal counts, which all read the temp tables or
        // indices.
        flushAll()

        if (nothingImported()) {
            // Thrown after the final flush, before any position copy or deletion.
            throw DataException("Playlist contains no playable HTTP streams")
        }

        // Copy each row's provider position from the temp table where it differs.
        for (section in sections) {
            // Only rows whose staged position differs are updated. Rows not seen this pass keep
            // their old position until the removal step deletes them.
            core.execute("UPDATE ${section.apiName} SET position = (SELECT s.position FROM ${section.tempTable} s WHERE s.id = ${section.apiName}.id) " +
                "WHERE EXISTS (SELECT 1 FROM ${section.tempTable} s WHERE s.id = ${section.apiName}.id AND s.position != ${section.apiName}.position)")
        }

        // When keeping orphans, refuse a refresh that would halve the movie or series count.
        if (keepOrphans && !fullRebuild) {
            if (sections.contains(SectionKind.MOVIES)) {
                // The after-count is the number of ids seen this pass, not the table size.
                // Example: 300 stored movies with 140 seen gives 280 < 300, which throws.
                checkDropRatio("movies", beforeCounts[SectionKind.MOVIES] ?: 0, core.countRows("SELECT COUNT(*) FROM ${SectionKind.MOVIES.tempTable}"))
            }
            if (sections.contains(SectionKind.SERIES)) {
                // The series baseline is the union count from before the sync, so series known
                // only from their episodes also count.
                checkDropRatio("series", beforeSeries, core.countRows("SELECT COUNT(*) FROM ${SectionKind.SERIES.tempTable}"))
            }
        }

        // Refuse to remove more than 40% of a table of 50 or more rows, unless
        // rebuilding fully or keeping orphans.
        for (section in sections) {
            // In phases without removal tracking, episodes are skipped here and dropOrphanEpisodes
            // handles them afterwards.
            if (section == SectionKind.EPISODES && !trackRemovals) continue
            // Rows whose id was not staged this pass are the ones to remove.
            val removed = core.countRows("SELECT COUNT(*) FROM ${section.apiName} WHERE id NOT IN (SELECT id FROM ${section.tempTable})")
            val before = beforeCounts.getValue(section)
            // Example: a table of 100 rows allows 40 removals and refuses 41, while a table of 49
            // rows is never refused.
            if (!fullRebuild && !keepOrphans && before >= 50 && removed > (before * 0.40)) {
                throw RefusedUpdateException(section.apiName, before, removed)
            }
            if (removed > 0) {
                core.execute("DELETE FROM ${section.apiName} WHERE id NOT IN (SELECT id FROM ${section.tempTable})")
            }
            // Recorded even when 0; the values are summed into stats.removed.
            removedCounts[section] = removed
        }

        if (!trackRemovals) dao.dropOrphanEpisodes()

        for (section in sections) {
            // Temp tables are emptied once positions and removals no longer need them.
            core.execute("DELETE FROM ${section.tempTable}")
        }

        if (writePlaylist) {
            // A failed read counts as no stored row, and an undecryptable EPG ciphertext as no
            // stored URL; either one forces a rewrite.
            val existingRow = runCatching { dao.playlist() }.getOrNull()
            val existingEpg = existingRow
                ?.epgUrlCiphertext
                ?.let { runCatching { cipher.decrypt(it) }.getOrNull() }
            // A fingerprint of a fixed phrase, stored with the row; a different value from the
            // stored one counts as a change.
            val freshKeyCheck = fingerprinter.compose("signal-flow key check")
            // Every listed field must match for the write to be skipped. The local epgUrl from the
            // provider is compared with the decrypted column, and the constructor's epgUrl with
            // playlistUrlCheck.
            val unchanged = existingRow != null &&
                existingRow.name == name &&
                existingEpg == epgUrl &&
                existingRow.playlistEtag == validators.etag &&
                existingRow.playlistLastModified == validators.lastModified &&
                existingRow.playlistUrlCheck == this@CatalogueSync.epgUrl &&
                existingRow.keyCheck == freshKeyCheck
            if (!unchanged) {
                // The stored ciphertext is reused while the EPG URL is unchanged.
                val ciphertext = when {
                    // An unchanged URL keeps its stored ciphertext instead of being encrypted
                    // again. A null provider URL that differs from the stored one stores null.
                    existingEpg == epgUrl ->
                        existingRow?.epgUrlCiphertext
                    epgUrl != null -> cipher.encrypt(epgUrl)
                    else -> null
                }
                // The guide validators and guide check are copied from the stored row, while the
                // playlist fields come from this sync.
                dao.writePlaylist(
                    PlaylistEntity(
                        name = name,
                        // The provider-supplied EPG source.
                        epgUrlCiphertext = ciphertext,
                        playlistEtag = validators.etag,
                        playlistLastModified = validators.lastModified,
                        guideEtag = existingRow?.guideEtag,
                        guideLastModified = existingRow?.guideLastModified,
                        playlistUrlCheck = this@CatalogueSync.epgUrl,
                        guideUrlCheck = existingRow?.guideUrlCheck,
                        keyCheck = freshKeyCheck,
                    ),
                )
            }
        }

        // Totals across this run's sections; sections outside the phase contribute nothing, since
        // their maps stay empty.
        stats = ImportDelta(
            added = addedCounts.values.sum(),
            changed = changedCounts.values.sum(),
            removed = removedCounts.values.sum(),
            unchanged = unchangedCounts.values.sum(),
        )
    }

    // ── Fingerprints over each entry's stored fields ──

    private fun channelFingerprintTokens(c: Channel): String = fingerprinter.compose(
        c.name, c.group, c.streamUrl, c.logoUrl,
        c.epgId, c.catchup.toString(), c.catchupDays?.toString(),
    )

    /**
     * Tags are joined with the same separator that stageMovie stores, so the fingerprint covers
     * the stored form.
     */
    private fun movieFingerprintTokens(m: Movie): String = fingerprinter.compose(
        m.title, m.group, m.streamUrl, m.logoUrl,
        m.year?.toString(), m.tags.joinToString("\u001f"),
    )

    /**
     * Season and number are fingerprinted, so renumbering an episode marks it changed.
     */
    private fun episodeFingerprintTokens(e: Episode): String = fingerprinter.compose(
        e.seriesId, e.seriesTitle, e.season.toString(), e.number.toString(), e.title, e.group, e.streamUrl, e.logoUrl,
    )

    /**
     * The cover URL is fingerprinted in plain form and stored encrypted by stageSeries.
     */
    private fun seriesFingerprintTokens(s: SeriesRecord): String = fingerprinter.compose(
        s.title, s.group, s.coverUrl, s.providerSeriesId,
    )

    // ── Entities written for added and changed entries ──

    private fun stageChannel(
        existingById: Map<String, ChannelState>,
        out: ArrayList<ChannelEntity>,
        index: Int,
        channel: Channel,
        digest: String,
    ) {
        // A stored row keeps its own favourite flag and timestamp.
        val existing = existingById[channel.id] ?: channel.legacyId?.let { existingById[it] }
        // Only stream and logo URLs are encrypted. Favourite and last-watched come from a stored
        // row found under either id, else from the parsed channel. Neither field is fingerprinted,
        // so changing them never marks a channel changed.
        out.add(
            ChannelEntity(
                channel.id,
                index,
                channel.name,
                channel.group,
                cipher.encrypt(channel.streamUrl),
                channel.logoUrl?.let { cipher.encrypt(it) },
                channel.epgId,
                existing?.favorite ?: channel.favorite,
                existing?.lastWatchedAtEpochMillis ?: channel.lastWatchedAt?.toEpochMilli(),
                digest,
                channel.catchup,
                channel.catchupDays,
            ),
        )
    }

    private fun stageMovie(out: ArrayList<MovieEntity>, index: Int, movie: Movie, digest: String) {
        // index becomes the stored position and digest the value compared with on the next sync.
        out.add(
            MovieEntity(
                movie.id,
                index,
                movie.title,
                movie.group,
                cipher.encrypt(movie.streamUrl),
                movie.logoUrl?.let { cipher.encrypt(it) },
                movie.year,
                movie.tags.joinToString("\u001f"),
                digest,
            ),
        )
    }

    private fun stageEpisode(out: ArrayList<EpisodeEntity>, index: Int, episode: Episode, digest: String) {
        out.add(
            EpisodeEntity(
                episode.id,
                index,
                episode.seriesId,
                episode.seriesTitle,
                episode.season,
                episode.number,
                episode.title,
                episode.group,
                cipher.encrypt(episode.streamUrl),
                episode.logoUrl?.let { cipher.encrypt(it) },
                digest,
            ),
        )
    }

    private fun stageSeries(out: ArrayList<SeriesEntity>, index: Int, record: SeriesRecord, digest: String) {
        out.add(
            SeriesEntity(
                record.id,
                index,
                record.title,
                record.group,
                record.coverUrl?.let { cipher.encrypt(it) },
                record.providerSeriesId,
                digest,
            ),
        )
    }

    override fun onChannelSelected(entry: Channel) {
        // Positions start at 0 because of the post-increment. A full batch of BATCH_SIZE entries is
        // flushed at once.
        pendingChannels += (channelIndex++ to entry)
        if (pendingChannels.size >= BATCH_SIZE) {
            flushChannels()
            return
        }
    }

    override fun onProgramSelected(entry: Movie) {
        // Progress moves to the new id before the movie is buffered, whether or not the row is
        // later classified as changed.
        migrateProgress(entry.legacyId, entry.id)
        pendingMovies += (movieIndex++ to entry)
        if (pendingMovies.size >= BATCH_SIZE) {
            flushMovies()
            return
        }
    }

    override fun onEpisodeSelected(entry: Episode) {
        migrateProgress(entry.legacyId, entry.id)
        pendingEpisodes += (episodeIndex++ to entry)
        if (pendingEpisodes.size >= BATCH_SIZE) {
            flushEpisodes()
            return
        }
    }

    override fun onSeriesSelected(entry: SeriesRecord) {
        // Series and channels have no progress migration.
        pendingSeries += (seriesIndex++ to entry)
        if (pendingSeries.size >= BATCH_SIZE) {
            flushSeries()
            return
        }
    }

    override fun onRefresh() {
        runCount++
    }

    // Provider positions, counted per section.
    private var channelIndex = 0
    /**
     * nothingImported reads these after the final flush; performSync resets them at the start of
     * each run.
     */
    private var movieIndex = 0
    private var episodeIndex = 0
    private var seriesIndex = 0

    private companion object {
        /**
         * A section's buffer is flushed by its callback once it holds this many entries.
         */
        const val BATCH_SIZE = 400
    }
}
