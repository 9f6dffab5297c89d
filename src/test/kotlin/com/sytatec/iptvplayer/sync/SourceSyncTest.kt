/*
 * Tests import, guide loading, refresh timing, renaming and removal of sources through one
 * AppContainer. The container works over a temp app folder and talks to a local Xtream server that
 * serves a per-test copy of the data folder, which tests may edit before the server is used. saved
 * stores a StoredSource under an id and returns that id's SourceScope. The scope's sync imports
 * into its database, and its worker runs refreshes and keeps the guide report, refused counts and
 * interval in its settings. Refresh timing is read from the PrefsRefreshStore named
 * "signal-flow-refresh-<id>", which a test can write directly to set the last success and last
 * attempt.
 */
package com.sytatec.iptvplayer.sync

import android.content.FolderContext
import com.sytatec.iptvplayer.AppBuild
import com.sytatec.iptvplayer.AppContainer
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.editLiveStreams
import com.sytatec.iptvplayer.data.liveStream
import com.sytatec.iptvplayer.security.AesGcmCipher
import com.sytatec.iptvplayer.security.StoredSource
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import javax.crypto.spec.SecretKeySpec
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import xtream.XtreamServer

/** The sources of one app data folder, as AppContainer joins them, against the Xtream stub. */
class SourceSyncTest {
    @TempDir
    lateinit var dir: File

    /**
     * The copy lives in the temp directory, so editLiveStreams and the guide rewrite change only
     * this test's data.
     */
    private val data by lazy { File(dir, "provider").also { File("stubs/xtream/data").copyRecursively(it) } }
    /**
     * Being lazy, the server starts only after a test has finished editing data, on first access
     * through base.
     */
    private val server by lazy { XtreamServer(data).start(0) }
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val context by lazy { FolderContext(File(dir, "app")) }
    private val container by lazy {
        AppContainer(context, AppBuild("test", "http://127.0.0.1:9", true), AesGcmCipher(SecretKeySpec(ByteArray(32) { it.toByte() }, "AES")))
    }

    @AfterEach
    fun stop() {
        container.closeAll()
        server.stop(0)
    }

    private val m3u get() = PlaylistSource(PlaylistSource.Type.m3u, playlistUrl = "$base/get.php?username=demo&password=demo-pass&type=m3u_plus")
    private val xtream get() = PlaylistSource(PlaylistSource.Type.xtream, serverUrl = base, username = "demo", password = "demo-pass")

    /** Saves [source] under [id] and hands back its scope. */
    private fun saved(id: String, source: PlaylistSource): AppContainer.SourceScope {
        // Restoring under a fixed id lets getSourceScope find the source again; calling this again
        // with the same id overwrites the entry.
        container.settingsStore.restoreSource(StoredSource("Demo", source, id))
        return container.getSourceScope(id)
    }

    @Test
    fun `an M3U playlist imports with groups, logos, films, series and catch-up, separators left out`() = runBlocking {
        // This adds a channel whose name is a "--- Sport ---" separator line; the import must
        // leave it out, so the channel list still has four names.
        editLiveStreams(data) { it + liveStream(900, "--- Sport ---") }
        val scope = saved("m3u", m3u)
        assertEquals(ImportOutcome.IMPORTED, scope.sync.import("Demo", m3u))

        val dao = scope.database.snapshotDao()
        val channels = dao.channels()
        assertEquals(listOf("Demo News", "World Report", "Sport One", "Sport Two"), channels.map { it.name })
        assertEquals(listOf("News", "News", "Sports", "Sports"), channels.map { it.groupName })
        // Logo URLs are stored only in encrypted form, and every channel here has one.
        assertTrue(channels.all { it.logoUrlCiphertext != null })
        // The first channel has catch-up with 3 days; the second has neither.
        assertEquals(listOf(true to 3, false to null), channels.take(2).map { it.catchup to it.catchupDays })
        // Sport Two has no EPG id, which is also why it gets no programmes further down.
        assertEquals(listOf("demo.news", "world.report", "sport.one", null), channels.map { it.epgId })
        assertEquals(listOf("Night Run" to 2019, "Harbour Lights" to 2021, "The Long Road" to null), dao.movies().map { it.title to it.year })
        assertEquals(listOf("4K"), dao.movies().first().tags.split('\u001f'))
        val episodes = dao.episodes()
        assertEquals(setOf("Quiet Valley"), episodes.map { it.seriesTitle }.toSet())
        // Episodes come back ordered by season, then by episode number.
        assertEquals(listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2), episodes.map { it.season to it.number })
        assertEquals("Demo", dao.playlist().name)
    }

    @Test
    fun `the guide named by the source or the playlist header gives now and next, and a bad guide its report`() = runBlocking {
        // Moving every offset from +0000 to +0100 shifts each time an hour earlier in UTC. The
        // hour % 6 == 5 check below passes only if the import applies the offset: a start written
        // 12:00 +0100 becomes 11:00 UTC.
        File(data, "guide.xml").run { writeText(readText().replace(" +0000", " +0100")) }
        val scope = saved("m3u", m3u)
        scope.sync.import("Demo", m3u)
        // The M3U source names no guide, so this report comes from the guide given in the playlist
        // header.
        assertEquals(GuideReport.GuideReportKind.OK, scope.sync.lastReport()?.kind)
        val now = Instant.now()
        val ready = scope.repository.loadUiState(now = now)
        val news = ready.programmes.getValue(ready.channels.first { it.name == "Demo News" }.id)
        // single requires exactly one programme to cover now, and the next check requires the
        // following programme to start exactly when it ends, with no gap.
        val current = news.single { it.startsAt <= now && it.endsAt > now }
        assertEquals(current.endsAt, news.first { it.startsAt > now }.startsAt)
        assertEquals(5, current.startsAt.atZone(ZoneOffset.UTC).hour % 6)
        assertTrue(current.description!!.startsWith(current.title))
        assertTrue(ready.programmes.getValue(ready.channels.first { it.name == "Sport Two" }.id).isEmpty())

        val live = saved("xtream", xtream)
        // With withGuide the Xtream sync also loads the guide; it covers 3 channels, those with an
        // EPG id.
        assertEquals(SyncResult.Done(ImportOutcome.IMPORTED), live.worker.sync(withGuide = true))
        assertEquals(3, live.worker.settings.guideReport?.channelsCovered)

        // Each call saves the source again under "bad" with a new epgUrl, so the report read
        // afterwards belongs to the latest guide.
        fun guideAt(url: String) = saved("bad", xtream.copy(epgUrl = url)).worker
        // A wrong password makes the guide download fail with 401, recorded as one guide that
        // failed out of one.
        assertEquals(SyncResult.Done(ImportOutcome.FAILED), guideAt("$base/xmltv.php?username=demo&password=wrong").syncGuide())
        assertEquals(GuideReport(GuideReport.GuideReportKind.DOWNLOAD_FAILED, httpStatus = 401, guides = 1, guidesFailed = 1),
            container.getSourceScope("bad").worker.settings.guideReport)
        // The playlist URL downloads fine but is not XMLTV, so the report is UNREADABLE and the
        // guide is marked missing.
        assertEquals(SyncResult.Done(ImportOutcome.FAILED), guideAt(m3u.playlistUrl!!).syncGuide())
        assertEquals(GuideReport.GuideReportKind.UNREADABLE, container.getSourceScope("bad").worker.settings.guideReport?.kind)
        assertTrue(container.getSourceScope("bad").worker.settings.guideMissing)
    }

    @Test
    fun `a refresh is due only after the chosen interval and never within half an hour of the last try`() {
        val worker = saved("xtream", xtream).worker
        val record = PrefsRefreshStore(context, "signal-flow-refresh-xtream")
        val now = System.currentTimeMillis()
        val minute = 60_000L
        // With no refresh on record, a saved source is due at once.
        assertTrue(worker.isSyncDue())
        // Example: the last success was 25 h ago, but an attempt 10 minutes ago is within half an
        // hour, so the source is not due.
        record.cursor = RefreshRecord(lastSuccessAt = now - 25 * 60 * minute, lastAttemptAt = now - 10 * minute)
        assertFalse(worker.isSyncDue())
        // Once the last attempt is 31 minutes old, the 25-hour-old success makes the source due.
        record.cursor = RefreshRecord(lastSuccessAt = now - 25 * 60 * minute, lastAttemptAt = now - 31 * minute)
        assertTrue(worker.isSyncDue())
        // A success 23 h ago is within the default interval, but it is past the 12 h of
        // HALF_DAILY, so switching to that interval makes the source due.
        record.cursor = RefreshRecord(lastSuccessAt = now - 23 * 60 * minute, lastAttemptAt = now - 23 * 60 * minute)
        assertFalse(worker.isSyncDue())
        worker.setPreferenceState(RefreshInterval.HALF_DAILY)
        assertTrue(worker.isSyncDue())
        // MANUAL is never due, whatever the record says.
        worker.setPreferenceState(RefreshInterval.MANUAL)
        assertFalse(worker.isSyncDue())
        worker.setPreferenceState(RefreshInterval.DAILY)
        worker.clearSyncState()
        assertFalse(worker.isSyncDue())
        // An id that was never saved is never due.
        assertFalse(container.getSourceScope("unsaved").worker.isSyncDue())
    }

    @Test
    fun `a refresh runs per scope, and a refused smaller list stays on record until accepted`() = runBlocking {
        // This replaces the channels with 60 numbered ones, so the later cut to 30 halves the
        // list.
        editLiveStreams(data) { List(60) { n -> liveStream(1000 + n, "Channel $n") } }
        val scope = saved("xtream", xtream)
        val worker = scope.worker
        val dao = scope.database.snapshotDao()
        assertIs<SyncResult.Done>(worker.refresh())
        assertEquals(GuideReport.GuideReportKind.NO_MATCHES, worker.settings.guideReport?.kind)
        assertFalse(worker.isGuideStale())

        editLiveStreams(data) { it.take(30) }
        // A list that shrank from 60 to 30 is refused and the old channels are kept; repeating the
        // sync refuses again, and the counts stay stored in settings.refused.
        assertEquals(SyncResult.Refused(30, 60), worker.sync())
        assertEquals(SyncResult.Refused(30, 60), worker.sync())
        assertEquals(Refused(30, 60), worker.settings.refused)
        // A FILMS-scoped sync skips the channels, records its scope and leaves the refused record
        // and the 60 channels as they were.
        assertEquals(SyncResult.Done(ImportOutcome.SKIPPED), worker.sync(scope = SyncScope.FILMS))
        assertEquals(SyncScope.FILMS, worker.settings.scoped?.scope)
        assertEquals(Refused(30, 60), worker.settings.refused)
        assertEquals(60, dao.channelCount())

        // force accepts the smaller list, clears the refused record and leaves 30 channels.
        assertEquals(SyncResult.Done(ImportOutcome.SKIPPED), worker.sync(force = true))
        assertNull(worker.settings.refused)
        assertEquals(30, dao.channelCount())
        assertEquals(SyncResult.Done(ImportOutcome.IMPORTED), worker.syncGuide())
    }

    @Test
    fun `a removed source leaves no database or preferences behind, and a renamed one takes its new name`() = runBlocking {
        val scope = saved("s1", xtream)
        scope.worker.setPreferenceState(RefreshInterval.HALF_DAILY)
        scope.worker.sync()
        // Renaming through updateSourceId changes both the stored source and the playlist name in
        // the source's database.
        container.updateSourceId("s1", "Renamed")
        assertEquals("Renamed", container.settingsStore.sources.single().name)
        assertEquals("Renamed", scope.database.snapshotDao().playlist().name)

        // Each source's database file is named player-<id>.db under the context's database path.
        val file = context.getDatabasePath("player-s1.db")
        assertTrue(file.exists())
        container.removeSource("s1")
        // Removal must also delete SQLite's -wal and -shm companion files.
        assertFalse(listOf(file, File("${file.path}-wal"), File("${file.path}-shm")).any(File::exists))
        // The refresh preferences are reset: the interval goes back to the default even though
        // HALF_DAILY was set, and no attempt time remains.
        assertEquals(RefreshInterval.defaultInterval(), PrefsRefreshStore(context, "signal-flow-refresh-s1").slotStore)
        assertNull(PrefsRefreshStore(context, "signal-flow-refresh-s1").cursor.lastAttemptAt)
        assertTrue(container.settingsStore.sources.isEmpty())
    }
}
