/*
 * Builds the app's shared services and caches one set of storage and sync objects per source id.
 * Top-level services are created on first use. SourceScope objects sit in a map that only
 * synchronized methods touch, and the database, sync, worker and repository shortcuts look up the
 * active source id on every read. A loop started once per session registers the device every 15
 * minutes, then either clears the active source's sync state after an import or refreshes it when
 * due. It also reads and writes each source's personalization for the device sync manager on the
 * IO dispatcher.
 */
package com.sytatec.iptvplayer

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.sytatec.iptvplayer.api.ApiDelegate
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.WatchPosition
import com.sytatec.iptvplayer.data.IptvRepository
import com.sytatec.iptvplayer.data.buildWithinLimits
import com.sytatec.iptvplayer.data.PlayerDatabase
import com.sytatec.iptvplayer.data.XtreamClient
import com.sytatec.iptvplayer.data.XtreamSource
import com.sytatec.iptvplayer.data.XtreamUrls
import com.sytatec.iptvplayer.data.restorePersonalization
import com.sytatec.iptvplayer.licence.LicenceChecker
import com.sytatec.iptvplayer.licence.LicenceReply
import com.sytatec.iptvplayer.licence.LicenceStatus
import com.sytatec.iptvplayer.licence.SharedPrefsLicenceStore
import com.sytatec.iptvplayer.security.CatalogueKeyStore
import com.sytatec.iptvplayer.security.CredentialOptions
import com.sytatec.iptvplayer.security.KeyStoreCipher
import com.sytatec.iptvplayer.security.RotatingKeyCipher
import com.sytatec.iptvplayer.security.SecurePairingStore
import com.sytatec.iptvplayer.security.StoredSource
import com.sytatec.iptvplayer.sync.AutoSyncManager
import com.sytatec.iptvplayer.sync.DeviceSyncManager
import com.sytatec.iptvplayer.sync.PairingState
import com.sytatec.iptvplayer.sync.PlaylistSyncer
import com.sytatec.iptvplayer.sync.PrefsRefreshStore
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.weather.WeatherClient
import com.sytatec.iptvplayer.weather.WeatherHolder
import com.sytatec.iptvplayer.weather.WeatherPlaceStorage
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * The keystore cipher is passed in, so the pairing store and the rotating catalogue cipher both
 * use the same instance.
 */
class AppContainer(
    private val context: Context,
    val build: AppBuild,
    private val keyStoreCipher: KeyStoreCipher
) {
    val settingsStore by lazy { SecurePairingStore(context, keyStoreCipher) }
    private val sourceStore by lazy {
        // One cipher instance is shared by every source's syncer and repository.
        RotatingKeyCipher(keyStoreCipher, CatalogueKeyStore(context))
    }
    /**
     * Default client with OkHttp's standard timeouts, used by the pairing API and weather.
     */
    private val httpClient by lazy { OkHttpClient() }
    // One base URL for both weather hosts from the system property, else the environment variable,
    // else Open-Meteo's public hosts.
    val weatherClient by lazy {
        (System.getProperty("flowstream.weather") ?: System.getenv("FLOWSTREAM_WEATHER")?.takeUnless(String::isBlank))
            ?.let { base -> WeatherClient(httpClient, base, base) } ?: WeatherClient(httpClient)
    }
    val weatherRepository: WeatherHolder by lazy { WeatherPlaceStorage(context) }
    /**
     * Used for playlist sync and Xtream calls. The 3-minute read timeout allows slow streams,
     * while the 20-minute call timeout caps a whole download.
     */
    private val backupHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.MINUTES)
            .callTimeout(20, TimeUnit.MINUTES)
            .build()
    }
    private val apiClient by lazy { createApiClient() }
    val licenceManager by lazy { createLicenceManager() }
    private val sourceScopes = mutableMapOf<String, SourceScope>()
    val syncManager by lazy { createSyncManager() }
    private val installationPrefs by lazy {
        context.getSharedPreferences("installation", Context.MODE_PRIVATE)
    }

    /**
     * Looked up again on each access, so switching the active source changes what the shortcuts
     * below return. A reference kept by a caller stays bound to the old source.
     */
    val currentSourceScope: SourceScope
        get() = getSourceScope(settingsStore.activeSourceId)

    /**
     * getOrPut creates at most one scope per id. Its members are lazy, so no database is built
     * until one is first used.
     */
    @Synchronized
    fun getSourceScope(sourceId: String): SourceScope =
        sourceScopes.getOrPut(sourceId) { SourceScope(sourceId) }

    val database: PlayerDatabase
        get() = currentSourceScope.database

    val sync: PlaylistSyncer
        get() = currentSourceScope.sync

    val worker: AutoSyncManager
        get() = currentSourceScope.worker

    val repository: IptvRepository
        get() = currentSourceScope.repository

    /**
     * When no id is stored, one is generated and saved, and later reads return that saved value.
     */
    val installationId: String
        get() = installationPrefs.getString(INSTALLATION_ID_KEY, null)
            ?: regenerateInstallationId()

    fun regenerateInstallationId(): String {
        val id = UUID.randomUUID().toString()
        // commit() writes synchronously, so the new id is on disk before it is returned. Note that
        // it is also passed to the sync manager as its fallback device id, which replaces the
        // stored installation id.
        installationPrefs.edit().putString(INSTALLATION_ID_KEY, id).commit()
        return id
    }

    @Synchronized
    fun closeAll() {
        // runCatching keeps one failing close from stopping the rest. Scopes are then dropped, so
        // later lookups build fresh ones.
        sourceScopes.values.forEach { scope ->
            runCatching {
                scope.database.close()
            }
        }
        sourceScopes.clear()
    }

    @Synchronized
    fun removeSource(sourceId: String) {
        val scope = sourceScopes.remove(sourceId)
        // The database is closed before its files are deleted. When no scope was cached, only the
        // files are removed.
        scope?.database?.close()
        val dbFile = context.getDatabasePath(DatabaseNames.databaseFileName(sourceId))
        val dbWal = File("${dbFile.path}-wal")
        // Databases use write-ahead logging, so the -wal and -shm sidecar files are deleted
        // together with the main file.
        val dbShm = File("${dbFile.path}-shm")
        listOf(dbFile, dbWal, dbShm).forEach { it.delete() }

        // Clear per-source preference files
        listOf(
            "signal-flow-refresh",
            "signal-flow-groups"
        ).forEach { prefix ->
            context.getSharedPreferences(
                DatabaseNames.suffixedDatabaseName(prefix, sourceId),
                Context.MODE_PRIVATE
            ).edit().clear().apply()
        }

        // Remove from settingsStore
        settingsStore.deleteSource(sourceId)
    }

    suspend fun updateSourceId(sourceId: String, newId: String) {
        // Returns without any change when no stored source has this id.
        val storedSource = settingsStore.sources.find { it.id == sourceId }
            ?: return
        // Update the stored source
        settingsStore.restoreSource(storedSource.copy(newId))
        // Rename playlist storage
        val scope = getSourceScope(sourceId)
        // The scope is looked up under the old id, so the rename runs through the repository bound
        // to the old id's database.
        scope.repository.renamePlaylist(newId)
    }

    fun startPeriodicSync(scope: CoroutineScope): Job =
        scope.launch(Dispatchers.IO) {
            while (isActive) {
                // Failures in one pass are swallowed, so a failed registration or refresh only
                // skips that pass and the loop keeps going.
                runCatching {
                    // worker resolves to the active source each pass. After an import the state is
                    // cleared instead of refreshed. Otherwise a refresh runs only when isSyncDue
                    // says so.
                    when (syncManager.registerDevice(installationId, build.versionName)) {
                        is PairingState.Imported -> {
                            worker.clearSyncState()
                        }

                        else -> {
                            if (worker.isSyncDue()) {
                                worker.refresh()
                            }
                        }
                    }
                }
                delay(SYNC_INTERVAL_MS)
            }
        }

    private var session: Job? = null

    /** Starts the periodic sync once; the view model calls this after every load, which finds it running. */
    @Synchronized
    fun startSession(scope: CoroutineScope) {
        // A new loop starts when none exists or the previous job is no longer active. Repeated
        // calls while it runs do nothing.
        if (session?.isActive != true) session = startPeriodicSync(scope)
    }

    private suspend fun readPersonalization(sourceId: String): Personalization? =
        withContext(Dispatchers.IO) {
            val dao = getSourceScope(sourceId).database.snapshotDao()
            // Favourites, most recently watched first
            val favorites = dao.personalizationSnapshot()
                .filter { it.favorite }
                .sortedByDescending { it.lastWatchedAtEpochMillis ?: 0L }
                .map { it.id }
            // Watch positions, most recently updated first
            val positions = dao.allProgress()
                .sortedByDescending { it.updatedAtEpochMillis }
                .map { WatchPosition(it.contentId, it.positionMillis, it.durationMillis) }
            // Both lists reach buildWithinLimits already ordered newest first.
            buildWithinLimits(favorites, positions)
        }

    private suspend fun writePersonalization(sourceId: String, personalization: Personalization) {
        withContext(Dispatchers.IO) {
            // The current wall-clock time is passed along with the snapshot being restored.
            restorePersonalization(
                getSourceScope(sourceId).database.snapshotDao(),
                personalization,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * The client and its delegate share the same base URL and HTTP client.
     */
    private fun createApiClient(): HttpBackendApi = HttpBackendApi(
        baseUrl = build.pairingApiUrl,
        http = httpClient,
        delegate = ApiDelegate(
            build.pairingApiUrl,
            httpClient,
            credentialStore = CredentialOptions(context, build.credentialKeyAlias)
        ),
        platform = PlatformDetector.detectPlatform()
    )

    private fun createLicenceManager(): LicenceChecker = LicenceChecker(
        store = SharedPrefsLicenceStore(context),
        ask = {
            withContext(Dispatchers.IO) {
                // Without a device token, no request is made and the reply is UNAVAILABLE.
                settingsStore.deviceToken?.let { apiClient.fetchLicence(it) }
                    ?: LicenceReply(LicenceStatus.UNAVAILABLE)
            }
        }
    )

    /**
     * Building this manager also creates the "default" scope and its syncer, which builds that
     * scope's PlayerDatabase object. The exclusively callback runs a block under the named
     * source's worker lock.
     */
    private fun createSyncManager(): DeviceSyncManager = DeviceSyncManager(
        service = apiClient,
        credentials = settingsStore,
        importer = getSourceScope("default").sync,
        fallbackDeviceId = ::regenerateInstallationId,
        importerFor = { id -> getSourceScope(id).sync },
        exclusively = { sourceId, block -> getSourceScope(sourceId).worker.withLock(block) },
        personalizationOf = ::readPersonalization,
        applyPersonalization = ::writePersonalization
    )

    /**
     * An inner class, so each scope can use the container's context, stores and HTTP clients. The
     * syncer and repository use this scope's database, and the worker uses its syncer.
     */
    inner class SourceScope(val id: String) {

        val database: PlayerDatabase by lazy { createDatabase(id) }
        val sync: PlaylistSyncer by lazy { createSync(this) }
        val worker: AutoSyncManager by lazy { createSyncWorker(this) }
        val repository: IptvRepository by lazy { createSourceRepository(this) }

        private fun createDatabase(sourceId: String): PlayerDatabase {
            val dbName = DatabaseNames.databaseFileName(sourceId)
            // The file name comes from the source id through DatabaseNames, matching the path
            // removeSource deletes. Queries run on the IO dispatcher.
            return Room.databaseBuilder<PlayerDatabase>(
                name = context.getDatabasePath(dbName).absolutePath
            ).addMigrations(*PlayerDatabase.getAllMigrations())
                .setDriver(BundledSQLiteDriver())
                .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                .setQueryCoroutineContext(Dispatchers.IO)
                .build()
        }

        // The callbacks read the worker only when they are called, so the worker, which needs this
        // syncer, can be created after it. Downloads are cached under guide-downloads/<source id>.
        private fun createSync(sourceScope: SourceScope): PlaylistSyncer = PlaylistSyncer(
            database = database,
            client = backupHttpClient,
            cipher = sourceStore,
            isEnabled = { isSyncEnabled(sourceScope) },
            stopSync = { stopSync(sourceScope) },
            getLastSyncTime = { getLastSyncTime(sourceScope) },
            cacheDir = context.filesDir.resolve("guide-downloads").resolve(id)
        )

        // A source that has never synced successfully reports 0.
        private fun getLastSyncTime(sourceScope: SourceScope): Long =
            sourceScope.worker.settings.lastSuccessAt ?: 0L

        private fun isSyncEnabled(sourceScope: SourceScope): Boolean =
            sourceScope.worker.preferenceState.hours != null

        private fun stopSync(sourceScope: SourceScope) {
            sourceScope.worker.setPreferenceState(RefreshInterval.MANUAL)
        }

        // The preference file name carries the source id, with the same prefix that removeSource
        // clears.
        private fun createSyncWorker(sourceScope: SourceScope): AutoSyncManager = AutoSyncManager(
            source = { findStoredSource(sourceScope) },
            importer = sync,
            store = PrefsRefreshStore(context, DatabaseNames.suffixedDatabaseName("signal-flow-refresh", id))
        )

        private fun findStoredSource(sourceScope: SourceScope): StoredSource? =
            settingsStore.sources.find { it.id == id }

        // Returns null when no stored source has this scope's id. Otherwise it converts the stored
        // source with XtreamUrls.fromPlaylistSource.
        private fun findPlaylistSource(sourceScope: SourceScope): XtreamSource? =
            settingsStore.sources.find { it.id == id }?.source?.let(XtreamUrls::fromPlaylistSource)

        private fun createSourceRepository(sourceScope: SourceScope): IptvRepository {
            return IptvRepository(
                dao = database,
                store = sourceStore,
                findSource = { findPlaylistSource(sourceScope) },
                client = XtreamClient(backupHttpClient)
            )
        }
    }

    private companion object {
        const val INSTALLATION_ID_KEY = "installation_id"
        /**
         * 15 × 60 × 1000 = 900,000 ms, the pause after each sync pass.
         */
        const val SYNC_INTERVAL_MS = 15 * 60 * 1000L
    }
}
