/*
 * Stores and queries a single playlist's catalogue in Room: channels, movies, episodes, series,
 * guide programmes and watch progress. Reads mostly return small projections such as states,
 * summaries and counts, and the encrypted stream, logo and cover columns are fetched one row at a
 * time. replace() rebuilds the catalogue from a snapshot in one transaction, reading each
 * channel's favourite and last-watched time before the delete and writing them back by id. The
 * guide methods use an id ceiling read before inserting to tell stored programme rows from new
 * ones, so that read must come first.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.sytatec.iptvplayer.security.CipherService
import com.sytatec.iptvplayer.security.encrypt

@Dao
abstract class CatalogueDao {

    /**
     * REPLACE means a second save under the same primary key overwrites the earlier row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveProgress(progress: WatchProgressEntity)

    /**
     * Ids with no row are simply absent from the result, and an empty list matches nothing and
     * returns an empty list.
     */
    @Query("SELECT id, position, digest, favorite, lastWatchedAtEpochMillis FROM channels WHERE id IN (:ids)")
    abstract fun channelStates(ids: List<String>): List<ChannelState>

    @Query("SELECT id, position, digest FROM movies WHERE id IN (:ids)")
    abstract fun movieStates(ids: List<String>): List<RowState>

    @Query("SELECT id, position, digest FROM episodes WHERE id IN (:ids)")
    abstract fun episodeStates(ids: List<String>): List<RowState>

    @Query("SELECT id, position, digest FROM series WHERE id IN (:ids)")
    abstract fun seriesStates(ids: List<String>): List<RowState>

    @Query("SELECT COUNT(*) FROM channels")
    abstract fun channelCount(): Int

    @Query("SELECT COUNT(*) FROM series")
    abstract fun seriesRowCount(): Int

    /**
     * If the series table is empty, the subquery is empty and every episode is deleted, including
     * right after replace(), which writes no series.
     */
    @Query("DELETE FROM episodes WHERE seriesId NOT IN (SELECT id FROM series)")
    abstract fun dropOrphanEpisodes()

    /**
     * There is no WHERE clause, so every playlist row is updated, and a null argument overwrites
     * the stored value with NULL.
     */
    @Query("UPDATE playlists SET guideEtag = :etag, guideLastModified = :lastModified, guideUrlCheck = :urlCheck")
    abstract fun rememberGuide(etag: String?, lastModified: String?, urlCheck: String?)

    /**
     * MAX over no rows yields NULL, hence the nullable return when the guide is empty.
     */
    @Query("SELECT MAX(endsAtEpochMillis) FROM programmes")
    abstract fun guideReachesTo(): Long?

    @Query("SELECT COUNT(*) FROM channels WHERE epgId IS NOT NULL AND epgId != ''")
    abstract fun channelsWithGuideIdCount(): Int

    /**
     * Matches on epgId only, and the end must be strictly after :now, so a programme ending
     * exactly at :now does not cover its channel.
     */
    @Query(
        "SELECT COUNT(*) FROM channels c WHERE c.epgId IS NOT NULL AND EXISTS " +
            "(SELECT 1 FROM programmes p WHERE p.channelId = c.epgId AND p.endsAtEpochMillis > :now)",
    )
    abstract fun channelsCoveredCount(now: Long): Int

    /**
     * Same match as channelsCoveredCount but any programme counts, past ones included, so this
     * count is never below that one for the same state.
     */
    @Query(
        "SELECT COUNT(*) FROM channels c WHERE c.epgId IS NOT NULL AND EXISTS " +
            "(SELECT 1 FROM programmes p WHERE p.channelId = c.epgId)",
    )
    abstract fun channelsMatchedCount(): Int

    /**
     * Deleting an id with no progress changes nothing.
     */
    @Query("DELETE FROM watch_progress WHERE contentId = :contentId")
    abstract fun deleteProgress(contentId: String)

    @Query("SELECT contentId FROM watch_progress")
    abstract fun progressIds(): List<String>

    // Skipped when :to already has progress; the row under :from then keeps its old key.
    @Query("UPDATE OR IGNORE watch_progress SET contentId = :to WHERE contentId = :from")
    abstract fun moveProgress(from: String, to: String)

    /**
     * Null when no progress is stored for the id.
     */
    @Query("SELECT * FROM watch_progress WHERE contentId = :contentId")
    abstract fun progressOf(contentId: String): WatchProgressEntity?

    /** The saved progress among the given ids, in one query. */
    @Query("SELECT * FROM watch_progress WHERE contentId IN (:ids)")
    abstract fun progressFor(ids: List<String>): List<WatchProgressEntity>

    /** The given ids that still name a movie or an episode. */
    @Query("SELECT id FROM movies WHERE id IN (:ids) UNION SELECT id FROM episodes WHERE id IN (:ids)")
    abstract fun existingContentIds(ids: List<String>): List<String>

    /**
     * Keyed by epgId only, so catch-up channels without a guide id are left out here, unlike
     * catchupWindowsFor, which falls back to the channel id.
     */
    @Query("SELECT epgId, catchupDays FROM channels WHERE catchup = 1 AND epgId IS NOT NULL")
    abstract fun catchupWindows(): List<CatchupWindow>

    /**
     * Only the 500 most recently updated rows come back; older rows stay stored but are not
     * returned.
     */
    @Query("SELECT * FROM watch_progress ORDER BY updatedAtEpochMillis DESC LIMIT 500")
    abstract fun allProgress(): List<WatchProgressEntity>

    /**
     * Reads the row with id 0, the same row renamePlaylist targets; the non-null return type
     * expects that row to exist.
     */
    @Query("SELECT * FROM playlists WHERE id = 0")
    abstract fun playlist(): PlaylistEntity

    /**
     * replace() gives each channel a distinct position, so groupName, name and id only decide
     * order between rows that share a position.
     */
    @Query("SELECT * FROM channels ORDER BY position, groupName, name, id")
    abstract fun channels(): List<ChannelEntity>

    /**
     * Same ordering as channels(), so on the same table state both lists line up row for row.
     */
    @Query(
        "SELECT id, name, groupName, epgId, favorite, lastWatchedAtEpochMillis, catchup " +
            "FROM channels ORDER BY position, groupName, name, id",
    )
    abstract fun channelSummaries(): List<ChannelSummary>

    // Fetched one at a time: the summaries above leave both the stream and the logo out.
    @Query("SELECT streamUrlCiphertext FROM channels WHERE id = :id")
    abstract fun channelStream(id: String): String?

    @Query("SELECT logoUrlCiphertext FROM channels WHERE id = :id")
    abstract fun channelLogo(id: String): String?

    @Query("SELECT id, favorite, lastWatchedAtEpochMillis FROM channels")
    protected abstract fun personalization(): List<ChannelPersonalization>

    /**
     * Same query as the protected personalization() that replace() reads inside its transaction,
     * exposed for outside readers.
     */
    @Query("SELECT id, favorite, lastWatchedAtEpochMillis FROM channels")
    abstract fun personalizationSnapshot(): List<ChannelPersonalization>

    /**
     * Rows are stored exactly as given: unlike replace(), nothing here encrypts URLs or assigns
     * positions.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeChannels(channels: List<ChannelEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeMovies(movies: List<MovieEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeEpisodes(episodes: List<EpisodeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeSeries(series: List<SeriesEntity>)

    @Query("DELETE FROM series")
    protected abstract fun deleteSeries()

    /**
     * REPLACE overwrites a row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writePlaylist(playlist: PlaylistEntity)

    /**
     * Targets id 0 only; with no such row nothing changes.
     */
    @Query("UPDATE playlists SET name = :name WHERE id = 0")
    abstract fun renamePlaylist(name: String)

    // Live and VOD cleared in one transaction.
    @Transaction
    open fun clearCatalogue() {
        // clearLive and clearVod carry no @Transaction of their own, so their deletes share this
        // method's transaction here.
        clearLive()
        clearVod()
    }

    // Channels and playlists only; programmes stay.
    open fun clearLive() {
        // Called directly, each delete commits on its own, since this method has no @Transaction.
        deleteChannels()
        deletePlaylists()
    }

    // Programmes whose key matches no channel's guide id or id.
    @Query("DELETE FROM programmes WHERE channelId NOT IN (SELECT COALESCE(epgId, id) FROM channels)")
    abstract fun dropOrphanProgrammes()

    // Movies, episodes and series all go.
    open fun clearVod() {
        // As in clearLive, a direct call commits each delete separately; only clearCatalogue
        // groups them.
        deleteMovies()
        deleteEpisodes()
        deleteSeries()
    }

    @Query("UPDATE channels SET favorite = :favorite WHERE id = :channelId")
    abstract fun setFavorite(channelId: String, favorite: Boolean)

    @Query("UPDATE channels SET lastWatchedAtEpochMillis = :watchedAt WHERE id = :channelId")
    abstract fun markWatched(channelId: String, watchedAt: Long)

    /**
     * The IS NOT NULL filter limits the rows written; the end state matches an unconditional
     * update.
     */
    @Query("UPDATE channels SET lastWatchedAtEpochMillis = NULL WHERE lastWatchedAtEpochMillis IS NOT NULL")
    abstract fun clearWatched()

    @Query("SELECT * FROM movies ORDER BY position")
    abstract fun movies(): List<MovieEntity>

    /**
     * Episodes of one series stay together, and position only breaks ties between equal season and
     * number.
     */
    @Query("SELECT * FROM episodes ORDER BY seriesId, season, number, position")
    abstract fun episodes(): List<EpisodeEntity>

    /**
     * Groups are ordered by their first movie in catalogue order: group A at positions 5 and 9 and
     * group B at 2 give B, then A.
     */
    @Query("SELECT groupName AS name, COUNT(*) AS count FROM movies GROUP BY groupName ORDER BY MIN(position), name")
    abstract fun movieGroupCounts(): List<GroupCount>

    /**
     * Counts distinct series, not episodes, per group: three series of ten episodes each give 3,
     * and a series whose episodes span two groups counts in both.
     */
    @Query(
        "SELECT groupName AS name, COUNT(DISTINCT seriesId) AS count FROM episodes " +
            "GROUP BY groupName ORDER BY MIN(position), name",
    )
    abstract fun seriesGroupCounts(): List<GroupCount>

    @Query("SELECT COUNT(*) FROM movies")
    abstract fun movieCount(): Int

    @Query("SELECT COUNT(*) FROM episodes")
    abstract fun episodeCount(): Int

    /**
     * Exact group match, in catalogue order.
     */
    @Query("SELECT id, title, groupName, year, tags FROM movies WHERE groupName = :group ORDER BY position")
    abstract fun movieSummariesIn(group: String): List<MovieSummary>

    /**
     * Movies whose title matches any of :a, :b or :c, outside the hidden groups. Titles matching
     * :pa, :pb or :pc come first, then catalogue order. Patterns escape wildcards with a backslash.
     */
    @Query(
        "SELECT id, title, groupName, year, tags FROM movies " +
            "WHERE (title LIKE :a ESCAPE '\\' OR title LIKE :b ESCAPE '\\' OR title LIKE :c ESCAPE '\\') " +
            "AND groupName NOT IN (:hidden) " +
            "ORDER BY (title LIKE :pa ESCAPE '\\' OR title LIKE :pb ESCAPE '\\' OR title LIKE :pc ESCAPE '\\') DESC, position LIMIT :limit",
    )
    /**
     * The ORDER BY expression is 1 when any prefix pattern matches and 0 otherwise, so DESC puts
     * those titles first; with :a = "%war%" and :pa = "war%", "War Games" ranks before "Star
     * Wars". SQLite LIKE ignores ASCII case, an empty hidden list excludes nothing, and a negative
     * limit means no limit.
     */
    abstract fun searchMovies(
        a: String,
        b: String,
        c: String,
        pa: String,
        pb: String,
        pc: String,
        hidden: List<String>,
        limit: Int,
    ): List<MovieSummary>

    /**
     * Same matching and ranking as searchMovies, over the series table, returning whole rows.
     */
    @Query(
        "SELECT * FROM series " +
            "WHERE (title LIKE :a ESCAPE '\\' OR title LIKE :b ESCAPE '\\' OR title LIKE :c ESCAPE '\\') " +
            "AND groupName NOT IN (:hidden) " +
            "ORDER BY (title LIKE :pa ESCAPE '\\' OR title LIKE :pb ESCAPE '\\' OR title LIKE :pc ESCAPE '\\') DESC, position LIMIT :limit",
    )
    abstract fun searchListedSeries(
        a: String,
        b: String,
        c: String,
        pa: String,
        pb: String,
        pc: String,
        hidden: List<String>,
        limit: Int,
    ): List<SeriesEntity>

    /**
     * Series found through their episodes. Season and episode counts come out of the matched rows
     * rather than a separate query.
     */
    @Query(
        "SELECT seriesId, MIN(seriesTitle) AS seriesTitle, MIN(groupName) AS groupName, " +
            "COUNT(*) AS episodeCount, COUNT(DISTINCT season) AS seasonCount FROM episodes " +
            "WHERE (seriesTitle LIKE :a ESCAPE '\\' OR seriesTitle LIKE :b ESCAPE '\\' OR seriesTitle LIKE :c ESCAPE '\\') " +
            "AND groupName NOT IN (:hidden) " +
            "GROUP BY seriesId " +
            "ORDER BY (seriesTitle LIKE :pa ESCAPE '\\' OR seriesTitle LIKE :pb ESCAPE '\\' OR seriesTitle LIKE :pc ESCAPE '\\') DESC, " +
            "MIN(position) LIMIT :limit",
    )
    /**
     * The hidden filter and title match apply to each episode before grouping, so the counts cover
     * only matching episodes outside hidden groups: twelve such episodes over two seasons give
     * episodeCount 12 and seasonCount 2.
     */
    abstract fun searchEpisodeSeries(
        a: String,
        b: String,
        c: String,
        pa: String,
        pb: String,
        pc: String,
        hidden: List<String>,
        limit: Int,
    ): List<SeriesSummary>

    /**
     * The query has no ORDER BY, so rows do not come back in the order of the given ids.
     */
    @Query("SELECT id, title, groupName, year, tags FROM movies WHERE id IN (:ids)")
    abstract fun movieSummariesById(ids: List<String>): List<MovieSummary>

    @Query("SELECT * FROM series WHERE groupName = :group ORDER BY position")
    abstract fun listedSeriesIn(group: String): List<SeriesEntity>

    /**
     * Null when no series row has the id.
     */
    @Query("SELECT * FROM series WHERE id = :id")
    abstract fun listedSeries(id: String): SeriesEntity?

    @Query("SELECT COUNT(*) FROM series")
    abstract fun listedSeriesCount(): Int

    /**
     * Counts series rows, whereas seriesGroupCounts counts distinct series ids among episodes, so
     * the two can differ.
     */
    @Query("SELECT groupName AS name, COUNT(*) AS count FROM series GROUP BY groupName ORDER BY MIN(position), name")
    abstract fun listedSeriesGroupCounts(): List<GroupCount>

    /**
     * The WHERE clause fixes groupName to :group for every row, so only this group's episodes are
     * counted and series are ordered by their first episode in it.
     */
    @Query(
        "SELECT seriesId, MIN(seriesTitle) AS seriesTitle, groupName, " +
            "COUNT(*) AS episodeCount, COUNT(DISTINCT season) AS seasonCount " +
            "FROM episodes WHERE groupName = :group GROUP BY seriesId ORDER BY MIN(position)",
    )
    abstract fun seriesSummariesIn(group: String): List<SeriesSummary>

    @Query("SELECT * FROM episodes WHERE seriesId = :seriesId ORDER BY season, number, position")
    abstract fun episodesOf(seriesId: String): List<EpisodeEntity>

    // Fetched one row at a time: the summaries above leave the stream URL out.
    @Query("SELECT streamUrlCiphertext FROM movies WHERE id = :id")
    abstract fun movieStream(id: String): String?

    @Query("SELECT streamUrlCiphertext FROM episodes WHERE id = :id")
    abstract fun episodeStream(id: String): String?

    @Query("SELECT logoUrlCiphertext FROM movies WHERE id = :id")
    abstract fun movieLogo(id: String): String?

    @Query("SELECT coverUrlCiphertext FROM series WHERE id = :id")
    abstract fun seriesCover(id: String): String?

    /** The first logo any of the series' episodes carries, in catalogue order. */
    @Query(
        "SELECT logoUrlCiphertext FROM episodes " +
            "WHERE seriesId = :id AND logoUrlCiphertext IS NOT NULL ORDER BY position LIMIT 1",
    )
    /**
     * Episodes without a logo are skipped; null when none of the series' episodes has one.
     */
    abstract fun firstEpisodeLogo(id: String): String?

    @Query("SELECT * FROM movies WHERE groupName = :group ORDER BY position")
    abstract fun moviesIn(group: String): List<MovieEntity>

    @Query("SELECT * FROM episodes WHERE groupName = :group ORDER BY seriesId, season, number, position")
    abstract fun episodesIn(group: String): List<EpisodeEntity>

    /** Programmes on a guide id that ended at or before :before, latest first. */
    @Query(
        "SELECT * FROM programmes WHERE channelId = :guideId AND endsAtEpochMillis <= :before " +
            "ORDER BY endsAtEpochMillis DESC LIMIT :limit",
    )
    /**
     * The bound is inclusive: with :before = 1000, a programme ending at 1000 is returned, and
     * :limit counts back from the latest end.
     */
    abstract fun programmesBefore(guideId: String, before: Long, limit: Int): List<ProgrammeEntity>

    /**
     * Keyed by the programme's channelId, which other queries compare with a channel's epgId, or
     * its id when that is null.
     */
    @Query("SELECT * FROM programmes WHERE channelId = :channelId ORDER BY startsAtEpochMillis")
    abstract fun programmes(channelId: String): List<ProgrammeEntity>

    // Programmes starting from :earliest and before :to that are still running after :from.
    @Query(
        "SELECT * FROM programmes " +
            "WHERE startsAtEpochMillis >= :earliest AND startsAtEpochMillis < :to AND endsAtEpochMillis > :from " +
            "ORDER BY startsAtEpochMillis",
    )
    /**
     * With :earliest 100, :from 200 and :to 300, a programme from 150 to 250 is returned, one from
     * 90 to 250 is not because it starts before :earliest, and one starting at 300 is not because
     * the upper bound is exclusive.
     */
    abstract fun programmesBetween(earliest: Long, to: Long, from: Long): List<ProgrammeEntity>

    /** Every programme, ordered by channel and start. */
    @Query("SELECT * FROM programmes ORDER BY channelId, startsAtEpochMillis")
    abstract fun allProgrammes(): List<ProgrammeEntity>

    /**
     * Same as writePlaylist, kept protected for replace().
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertPlaylist(playlist: PlaylistEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertChannels(channels: List<ChannelEntity>)

    /**
     * replaceGuideFor counts on rows inserted here getting ids above the ceiling it read just
     * before the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertProgrammes(programmes: List<ProgrammeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertMovies(movies: List<MovieEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertEpisodes(episodes: List<EpisodeEntity>)

    @Query("DELETE FROM movies")
    protected abstract fun deleteMovies()

    @Query("DELETE FROM episodes")
    protected abstract fun deleteEpisodes()

    @Query("DELETE FROM programmes")
    protected abstract fun deleteProgrammes()

    /** The highest programme id, used to tell stored rows from the ones inserted after it. */
    @Query("SELECT MAX(id) FROM programmes")
    abstract fun programmeIdCeiling(): Long?

    @Query("DELETE FROM programmes WHERE id <= :ceiling")
    abstract fun deleteProgrammesUpTo(ceiling: Long)

    /**
     * Removes the new rows, those above the ceiling, on the listed keys; the stored ones below it
     * stay.
     */
    @Query("DELETE FROM programmes WHERE id > :ceiling AND channelId IN (:channelIds)")
    abstract fun deleteProgrammesFor(ceiling: Long, channelIds: List<String>)

    /**
     * Counterpart of deleteProgrammesFor: removes only stored rows, up to the ceiling, on the
     * listed keys.
     */
    @Query("DELETE FROM programmes WHERE id <= :ceiling AND channelId IN (:channelIds)")
    abstract fun deleteStoredProgrammesFor(ceiling: Long, channelIds: List<String>)

    /**
     * Keeps past programmes of catch-up channels, matched by guide id or channel id, so they stay
     * replayable; other stored rows ending before :before go, and rows above the ceiling are never
     * touched.
     */
    @Query("DELETE FROM programmes WHERE id <= :ceiling AND endsAtEpochMillis < :before AND channelId NOT IN (SELECT COALESCE(epgId, id) FROM channels WHERE catchup = 1)")
    abstract fun trimStoredProgrammes(ceiling: Long, before: Long)

    /**
     * Unlike trimStoredProgrammes there is no catch-up exception: old stored rows on the listed
     * keys go regardless.
     */
    @Query("DELETE FROM programmes WHERE id <= :ceiling AND endsAtEpochMillis < :before AND channelId IN (:channelIds)")
    abstract fun trimStoredProgrammesFor(ceiling: Long, before: Long, channelIds: List<String>)

    /**
     * epgId comes back null for channels without one; several guide queries then key such a
     * channel by its own id through COALESCE(epgId, id).
     */
    @Query("SELECT id, epgId FROM channels WHERE id IN (:ids)")
    abstract fun channelGuideKeys(ids: List<String>): List<ChannelGuideKey>

    /**
     * One row per key that has programmes; keys with none are absent rather than returned with a
     * null.
     */
    @Query("SELECT channelId, MAX(endsAtEpochMillis) AS reaches FROM programmes WHERE channelId IN (:keys) GROUP BY channelId")
    abstract fun guideReach(keys: List<String>): List<GuideReach>

    /**
     * COALESCE lets a catch-up channel without a guide id match by its own id, and the returned
     * epgId column holds that effective key.
     */
    @Query(
        "SELECT COALESCE(epgId, id) AS epgId, catchupDays FROM channels " +
            "WHERE catchup = 1 AND COALESCE(epgId, id) IN (:keys)",
    )
    abstract fun catchupWindowsFor(keys: List<String>): List<CatchupWindow>

    /**
     * Same window rule as programmesBetween, restricted to the listed guide keys.
     */
    @Query(
        "SELECT * FROM programmes " +
            "WHERE channelId IN (:keys) AND startsAtEpochMillis >= :earliest " +
            "AND startsAtEpochMillis < :to AND endsAtEpochMillis > :from " +
            "ORDER BY startsAtEpochMillis",
    )
    abstract fun programmesBetweenFor(
        keys: List<String>,
        earliest: Long,
        to: Long,
        from: Long,
    ): List<ProgrammeEntity>

    // Stored rows on one key that end after :from.
    @Query("DELETE FROM programmes WHERE id <= :ceiling AND channelId = :key AND endsAtEpochMillis > :from")
    protected abstract fun deleteStoredProgrammesAfter(ceiling: Long, key: String, from: Long)

    /**
     * Swaps one guide key's slice of the guide: inserts the new programmes, drops the stored rows
     * they supersede, and trims the key's stored rows that ended before [before].
     * Does nothing for an empty list.
     */
    @Transaction
    open fun replaceGuideFor(
        key: String,
        programmes: List<ProgrammeEntity>,
        before: Long,
    ) {
        // Returning early also keeps minOf below from throwing NoSuchElementException on an empty
        // list.
        if (programmes.isEmpty()) {
            return
        }
        // Checked before any write; rows under another key would be inserted without their stored
        // rows ever being superseded.
        require(programmes.all { it.channelId == key }) { "Programmes for another guide key" }
        // Rows with ids up to this were stored before this call; the new ones come after it.
        val ceiling = programmeIdCeiling() ?: 0L
        // Comes after the ceiling read; on an empty table the ceiling is 0, so there are no stored
        // rows to delete.
        insertProgrammes(programmes)
        // Stored rows on the key ending at 100, 200 and 300, with new programmes starting from
        // 150: the rows ending at 200 and 300 go, even one that started before 150, while the row
        // ending at 100 and all new rows stay.
        deleteStoredProgrammesAfter(ceiling, key, programmes.minOf { it.startsAtEpochMillis })
        // Applies to stored rows only and ignores catch-up, so new rows survive even if they end
        // before the cutoff.
        trimStoredProgrammesFor(ceiling, before, listOf(key))
    }

    @Query("DELETE FROM channels")
    protected abstract fun deleteChannels()

    @Query("DELETE FROM playlists")
    protected abstract fun deletePlaylists()

    /** Replaces the whole guide. */
    @Transaction
    open fun replaceProgrammes(programmes: List<ProgrammeEntity>) {
        // Inside the transaction a failed insert rolls back this delete as well, leaving the old
        // guide; an empty list leaves the guide empty.
        deleteProgrammes()
        insertProgrammes(programmes)
    }

    /**
     * Replaces the playlist with the given snapshot, keeping each channel's favourite flag and
     * last-watched time by id. Channels that have left the playlist are dropped, favourites with
     * them. Watch progress is untouched. The guide is cleared.
     *
     * The whole thing happens in one transaction.
     */
    @Transaction
    open fun replace(
        snapshot: PlaylistSnapshot,
        cipher: CipherService,
    ) {
        // Read before deleteChannels below, which would otherwise take the favourites and watch
        // times with it.
        val personalByChannel = personalization().associateBy(ChannelPersonalization::id)
        // Every table is emptied before inserting, so REPLACE only meets duplicates within the
        // snapshot: two channels with id "x" at indexes 3 and 7 leave one row with position 7.
        deleteProgrammes()
        deleteChannels()
        deleteMovies()
        deleteEpisodes()
        deleteSeries()
        deletePlaylists()
        // A null guide URL stays null instead of being encrypted.
        insertPlaylist(PlaylistEntity(
            name = snapshot.name,
            epgUrlCiphertext = snapshot.epgUrl?.let(cipher::encrypt),
        ))
        // Each channel's position is its index in the snapshot list.
        insertChannels(
            snapshot.channels.mapIndexed { position, channel ->
                val personal = personalByChannel[channel.id]
                // For a channel already stored, its saved values come first; the snapshot's
                // favourite and last-watched time fill in only when the lookup yields null, so a
                // saved null watch time with a snapshot time of 1000 gives 1000.
                ChannelEntity(
                    id = channel.id,
                    position = position,
                    name = channel.name,
                    groupName = channel.group,
                    streamUrlCiphertext = cipher.encrypt(channel.streamUrl),
                    logoUrlCiphertext = channel.logoUrl?.let(cipher::encrypt),
                    epgId = channel.epgId,
                    favorite = personal?.favorite ?: channel.favorite,
                    lastWatchedAtEpochMillis = personal?.lastWatchedAtEpochMillis
                        ?: channel.lastWatchedAt?.toEpochMilli(),
                    catchup = channel.catchup,
                    catchupDays = channel.catchupDays,
                )
            },
        )
        // Movies and episodes are inserted in chunks of 500 rows.
        snapshot.movies.mapIndexed { position, movie ->
            MovieEntity(
                id = movie.id,
                position = position,
                title = movie.title,
                groupName = movie.group,
                streamUrlCiphertext = cipher.encrypt(movie.streamUrl),
                logoUrlCiphertext = movie.logoUrl?.let(cipher::encrypt),
                year = movie.year,
                tags = movie.tags.joinToString("\u001F"), // lists are not a Room column type; joined with the unit separator
            )
        }.chunked(500).forEach { insertMovies(it) }
        // Episode positions count from 0 within the episode list, apart from movie positions, and
        // no series rows are written here, so the series table stays empty after this call.
        snapshot.episodes.mapIndexed { position, episode ->
            EpisodeEntity(
                id = episode.id,
                position = position,
                seriesId = episode.seriesId,
                seriesTitle = episode.seriesTitle,
                season = episode.season,
                number = episode.number,
                title = episode.title,
                groupName = episode.group,
                streamUrlCiphertext = cipher.encrypt(episode.streamUrl),
                logoUrlCiphertext = episode.logoUrl?.let(cipher::encrypt),
            )
        }.chunked(500).forEach { insertEpisodes(it) }
    }
}
