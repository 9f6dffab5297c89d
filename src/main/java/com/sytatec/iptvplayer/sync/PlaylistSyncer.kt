/*
 * Implements PlaylistImporter. Each import call takes the one-shot options set through nextImport
 * and setScope, then resets them. On the IO dispatcher it runs Xtream passes or an M3U snapshot
 * import, calls onDone, and then optionally runs the guide steps. importGuides downloads each
 * candidate guide to a cache file, streams it through XmltvParser into the programmes table, and
 * removes older rows only when at least one guide came through. delta and report keep the latest
 * results for lastDelta and lastReport.
 */
package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.CatalogueSync
import com.sytatec.iptvplayer.data.ContentSection
import com.sytatec.iptvplayer.data.ContentSelectionListener
import com.sytatec.iptvplayer.data.DataException
import com.sytatec.iptvplayer.data.EncryptedSnapshotStore
import com.sytatec.iptvplayer.data.EpgTruncatedException
import com.sytatec.iptvplayer.data.ImportDelta
import com.sytatec.iptvplayer.data.ChannelFilter
import com.sytatec.iptvplayer.data.M3uParser
import com.sytatec.iptvplayer.data.PlayerDatabase
import com.sytatec.iptvplayer.data.PlaylistImporter as SnapshotImporter
import com.sytatec.iptvplayer.data.SyncTimings
import com.sytatec.iptvplayer.data.Validators
import com.sytatec.iptvplayer.data.XmltvParser
import com.sytatec.iptvplayer.data.XtreamClient
import com.sytatec.iptvplayer.data.XtreamSource
import com.sytatec.iptvplayer.data.XtreamUrls
import com.sytatec.iptvplayer.security.CipherService
import com.sytatec.iptvplayer.security.TokenComposer
import java.io.File
import java.io.IOException
import javax.xml.stream.XMLStreamException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

/**
 * Imports one source into its [database]: an Xtream account through [CatalogueSync], pass by pass,
 * or an M3U playlist as a whole snapshot, and then its XMLTV guide. [cacheDir] holds a guide while
 * it is read.
 */
class PlaylistSyncer(
    internal val database: PlayerDatabase,
    internal val client: OkHttpClient,
    internal val cipher: CipherService,
    private val isEnabled: () -> Boolean,
    private val stopSync: () -> Unit,
    private val getLastSyncTime: () -> Long,
    private val cacheDir: File,
) : PlaylistImporter {

    /** The guide addresses to try, in order. */
    data class GuideCandidates(val urls: List<String>)

    /**
     * Imported and Failed carry a report, and guideStatusOf turns any outcome into a GuideReport.
     */
    sealed interface GuideOutcome {
        data class Imported(val report: GuideReport) : GuideOutcome
        /** The provider answered that the stored guide has not changed. */
        data object StillGood : GuideOutcome
        /** No guide address was found. */
        data object Skipped : GuideOutcome
        data class Failed(val report: GuideReport) : GuideOutcome
    }

    // What the next import does; each import puts them back to a plain full import with the guide.
    @Volatile private var force = false
    @Volatile private var withGuide = true
    @Volatile private var scope = SyncScope.EVERYTHING

    /**
     * Set by a completed Xtream import and cleared by an M3U import.
     */
    @Volatile private var delta: ImportDelta? = null
    /**
     * Written only through recordGuideStatus.
     */
    @Volatile private var report: GuideReport? = null

    /**
     * Takes effect only for the next import call, which then resets both values.
     */
    override fun nextImport(force: Boolean, withGuide: Boolean) {
        this.force = force
        this.withGuide = withGuide
    }

    override fun setScope(scope: SyncScope) {
        this.scope = scope
    }

    override fun lastDelta(): ImportDelta? = delta

    override fun lastReport(): GuideReport? = report

    override suspend fun import(
        name: String,
        source: PlaylistSource,
        onProgress: (ImportProgress) -> Unit,
        onDone: () -> Unit,
    ): ImportOutcome {
        // Each option is read and then reset, so nextImport and setScope apply to exactly one
        // import. Later imports use force false, withGuide true and EVERYTHING.
        val force = force.also { force = false }
        val withGuide = withGuide.also { withGuide = true }
        val scope = scope.also { scope = SyncScope.EVERYTHING }
        try {
            when (source.type) {
                PlaylistSource.Type.xtream -> withContext(Dispatchers.IO) {
                    val account = XtreamUrls.fromPlaylistSource(source)
                        ?: throw DataException("The Xtream account is incomplete")
                    importXtream(name, account, scope, force, onProgress)
                }
                PlaylistSource.Type.m3u -> withContext(Dispatchers.IO) {
                    val url = source.playlistUrl ?: throw DataException("The playlist has no address")
                    // Passes MAX_PLAYLIST_BYTES (64 MiB) as the limit and decodes the body as
                    // UTF-8.
                    val content = downloadBody(url, MAX_PLAYLIST_BYTES).toString(Charsets.UTF_8)
                    SnapshotImporter(M3uParser(), EncryptedSnapshotStore(database, cipher)).importPlaylist(name, content)
                    // M3U imports have no delta, so lastDelta returns null after one.
                    delta = null
                }
            }
        } catch (e: DataException) {
            // Only DataException and IOException are wrapped; other exceptions pass through
            // unchanged.
            throw PlaylistImportException(e)
        } catch (e: IOException) {
            throw PlaylistImportException(e)
        }
        // Runs only after the catalogue step succeeded and before any guide work.
        onDone()
        // With withGuide false the guide is left untouched and SKIPPED is returned.
        return if (withGuide) importPlaylistSteps(source, onProgress) else ImportOutcome.SKIPPED
    }

    /**
     * Ignores the one-shot options and always runs the guide steps.
     */
    override suspend fun importGuide(
        source: PlaylistSource,
        onProgress: (ImportProgress) -> Unit,
    ): ImportOutcome = importPlaylistSteps(source, onProgress)

    /**
     * Live channels and the films and series lists each go through a [CatalogueSync] pass of
     * their own; a full import whose live pass landed but whose films or series did not throws
     * [SyncFailedException].
     */
    private fun importXtream(
        name: String,
        account: XtreamSource,
        scope: SyncScope,
        force: Boolean,
        onProgress: (ImportProgress) -> Unit,
    ) {
        val xtream = XtreamClient(client)
        // Maps a ContentSection to the ImportStage of the same name. valueOf throws
        // IllegalArgumentException if no stage has that name.
        val progress = { section: ContentSection, done: Int ->
            onProgress(ImportProgress(ImportProgress.ImportStage.valueOf(section.name), done))
        }
        val (server, user, password) = account
        // Each pass gets its own CatalogueSync, with fullRebuild set from force, and returns that
        // sync's stats after syncWith.
        fun runPass(phase: ChannelFilter, fetch: (ContentSelectionListener) -> String?): ImportDelta =
            CatalogueSync(database, cipher, name, phase, fullRebuild = force).also { it.syncWith(fetch) }.stats
        // delta changes only when the chosen passes complete; a throw keeps the previous value.
        delta = when (scope) {
            SyncScope.LIVE -> runPass(ChannelFilter.LIVE) { xtream.syncLiveChannels(server, user, password, it, progress) }
            SyncScope.FILMS -> runPass(ChannelFilter.FILMS) { xtream.syncMovies(server, user, password, it, progress); null }
            SyncScope.SERIES -> runPass(ChannelFilter.SERIES_LISTING) { xtream.syncSeries(server, user, password, it, progress); null }
            SyncScope.EVERYTHING -> {
                // The live pass runs first, and its errors propagate as they are. A later VOD
                // failure becomes SyncFailedException, and the live pass's writes stay. The two
                // deltas are added together.
                val live = runPass(ChannelFilter.LIVE) { xtream.syncLiveChannels(server, user, password, it, progress) }
                live + try {
                    runPass(ChannelFilter.VOD) { xtream.syncCatalog(server, user, password, it, progress); null }
                } catch (e: DataException) {
                    throw SyncFailedException(e.message ?: e::class.java.simpleName)
                } catch (e: IOException) {
                    throw SyncFailedException(e.message ?: e::class.java.simpleName)
                }
            }
        }
    }

    /** The guide addresses of an M3U playlist: its header's, or else the Xtream guide of a get.php address. */
    internal fun candidatesFor(lines: List<String>, playlistUrl: String?): GuideCandidates =
        GuideCandidates(
            lines.ifEmpty {
                listOfNotNull(
                    playlistUrl?.let(XtreamUrls::parseXtreamAccount)?.let { account ->
                        "${account.serverUrl}/xmltv.php".toHttpUrl().newBuilder()
                            .addQueryParameter("username", account.username)
                            .addQueryParameter("password", account.password)
                            .build()
                            .toString()
                    },
                )
            },
        )

    internal fun recordGuideStatus(status: GuideReport) {
        report = status
    }

    internal fun guideStatusOf(outcome: GuideOutcome): GuideReport = when (outcome) {
        is GuideOutcome.Imported -> outcome.report
        is GuideOutcome.Failed -> outcome.report
        // StillGood reports what is already stored, counted as one guide with none failed.
        GuideOutcome.StillGood -> coverageReport(guides = 1, guidesFailed = 0, cutShort = false)
        GuideOutcome.Skipped -> GuideReport(GuideReport.GuideReportKind.NO_ADDRESS)
    }

    /**
     * Reads every candidate guide into the programmes table and then drops the stored programmes
     * the new ones replace; when no guide comes through, the stored guide stays as it was. With
     * [stamp] the guide's validators are kept, and a lone guide is asked for only if it changed
     * since.
     */
    internal suspend fun importGuides(
        candidates: GuideCandidates,
        onProgress: (ImportProgress) -> Unit,
        stamp: Boolean,
    ): GuideOutcome = withContext(Dispatchers.IO) {
        // Returns before touching the database.
        if (candidates.urls.isEmpty()) return@withContext GuideOutcome.Skipped
        val dao = database.snapshotDao()
        // Present only when the cipher is also a TokenComposer. It is compared with the stored
        // check to tell whether the saved validators belong to this address list.
        val urlCheck = (cipher as? TokenComposer)?.compose(*candidates.urls.toTypedArray())
        // Conditional headers are sent only with stamp, exactly one address and a matching check.
        // A failing playlist() read counts as no stored row.
        val stored = runCatching { dao.playlist() }.getOrNull()
            ?.takeIf { stamp && candidates.urls.size == 1 && urlCheck != null && it.guideUrlCheck == urlCheck }
        // Read before any insert and handed to the deletes and the trim below.
        val ceiling = dao.programmeIdCeiling() ?: 0L
        // XmltvParser keeps only programmes whose channel is a channel's epgId, or its id when it
        // has none.
        val keys = dao.channels().map { it.epgId ?: it.id }.toSet()
        val covered = HashSet<String>()
        var failed = 0
        var cutShort = false
        var failure: GuideReport? = null
        // Replaced on every successful response, so the stamp stores the headers of the last guide
        // that answered.
        var validators = Validators()
        candidates.urls.forEachIndexed { index, url ->
            onProgress(ImportProgress(ImportProgress.ImportStage.GUIDE, index, candidates.urls.size))
            // One file per candidate, removed in the finally block whatever happens.
            val file = File(cacheDir.apply { mkdirs() }, "guide-$index.xml")
            try {
                val request = Request.Builder().url(url).apply {
                    stored?.guideEtag?.let { header("If-None-Match", it) }
                    stored?.guideLastModified?.let { header("If-Modified-Since", it) }
                }.build()
                client.newCall(request).execute().use { response ->
                    if (response.code == NOT_MODIFIED && stored != null) return@withContext GuideOutcome.StillGood
                    // A non-2xx status, or a 304 without a stored row, is counted as a failed
                    // guide.
                    if (!response.isSuccessful) throw GuideHttpException(response.code)
                    validators = Validators(response.header("ETag"), response.header("Last-Modified"))
                    val body = response.body ?: throw GuideHttpException(response.code)
                    // The body is written to disk in full before parsing starts, so the response
                    // is closed before any database insert.
                    file.sink().buffer().use { it.writeAll(body.source()) }
                }
                try {
                    file.inputStream().buffered().use { input ->
                        XmltvParser.parse(input, { it in keys }) { batch ->
                            batch.forEach { covered += it.channelId }
                            dao.insertProgrammes(batch)
                        }
                    }
                } catch (e: EpgTruncatedException) {
                    // A cut-off guide keeps the programmes it inserted and still counts as read.
                    cutShort = true
                }
            } catch (e: GuideHttpException) {
                // failure keeps the report of the most recent failing guide.
                failed++
                failure = GuideReport(GuideReport.GuideReportKind.DOWNLOAD_FAILED, httpStatus = e.statusCode)
            } catch (e: XMLStreamException) {
                failed++
                failure = GuideReport(GuideReport.GuideReportKind.UNREADABLE, line = e.location?.lineNumber)
            } catch (e: IOException) {
                failed++
                failure = GuideReport(GuideReport.GuideReportKind.DOWNLOAD_FAILED)
            } finally {
                file.delete()
            }
        }
        onProgress(ImportProgress(ImportProgress.ImportStage.GUIDE, candidates.urls.size, candidates.urls.size))
        // Only when every candidate failed: returns Failed and runs none of the deletes, the trim
        // or the stamp below.
        failure?.takeIf { failed == candidates.urls.size }?.let {
            return@withContext GuideOutcome.Failed(it.copy(guides = failed, guidesFailed = failed))
        }
        // Only channels that got new programmes lose their older ones. For example, 1,200 covered
        // ids make three calls of 500, 500 and 200.
        covered.chunked(KEY_BATCH).forEach { dao.deleteStoredProgrammesFor(ceiling, it) }
        // The trim uses a cutoff six hours before now.
        dao.trimStoredProgrammes(ceiling, System.currentTimeMillis() - SyncTimings.sixHoursMillis)
        dao.dropOrphanProgrammes()
        if (stamp) dao.rememberGuide(validators.etag, validators.lastModified, urlCheck)
        GuideOutcome.Imported(coverageReport(candidates.urls.size, failed, cutShort))
    }

    /** What the stored guide covers now. */
    private fun coverageReport(guides: Int, guidesFailed: Int, cutShort: Boolean): GuideReport {
        // Checks run in order: no matched channels, then nothing covered at the current time, then
        // a cut-short guide.
        val dao = database.snapshotDao()
        val covered = dao.channelsCoveredCount(System.currentTimeMillis())
        val kind = when {
            dao.channelsMatchedCount() == 0 -> GuideReport.GuideReportKind.NO_MATCHES
            covered == 0 -> GuideReport.GuideReportKind.EXPIRED
            cutShort -> GuideReport.GuideReportKind.CUT_SHORT
            else -> GuideReport.GuideReportKind.OK
        }
        return GuideReport(
            kind = kind,
            channelsWithGuideId = dao.channelsWithGuideIdCount(),
            channels = dao.channelCount(),
            channelsCovered = covered,
            reachesTo = dao.guideReachesTo(),
            guides = guides,
            guidesFailed = guidesFailed,
        )
    }

    private companion object {
        const val MAX_PLAYLIST_BYTES = 64L * 1024 * 1024
        const val NOT_MODIFIED = 304
        /**
         * Caps how many channel ids go into one delete call.
         */
        const val KEY_BATCH = 500
    }
}
