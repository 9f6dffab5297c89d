package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.data.RefusedUpdateException
import com.sytatec.iptvplayer.security.StoredSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Decides when an automatic sync of the saved source is due, and runs it.
 *
 * - [isSyncDue]: only with a saved source and a chosen interval, never within
 *   half an hour of the last attempt, and otherwise once the interval has passed
 *   since the last success.
 * - [retryDelay]: the chosen interval plus twelve hours.
 * - [isGuideStale]: three days after [markChecked] last ran, or when it never did.
 *
 * [sync], [syncGuide] and [withLock] share one lock, so only one of them runs at a
 * time; the progress of a running sync is published through [state].
 */
class AutoSyncManager(
    private val source: () -> StoredSource?,
    private val importer: PlaylistImporter,
    private val store: RefreshStore,
    private val now: () -> Long = System::currentTimeMillis,
) {
    private val mutex = Mutex()

    /** Stage of the running import, named in failure messages. */
    @Volatile
    private var stage: ImportProgress.ImportStage? = null
    private val mutableState = MutableStateFlow<SyncState>(SyncState.Idle)

    /** Progress of the sync in flight; [SyncState.Idle] while none runs. */
    val state: StateFlow<SyncState> = mutableState.asStateFlow()

    private fun publishSyncing(scope: SyncScope, progress: ImportProgress) {
        stage = progress.stage
        mutableState.value = SyncState.Running(progress, scope)
    }

    private fun publishGuide(progress: ImportProgress) {
        // Guide progress carries no scope and leaves the import stage unchanged.
        mutableState.value = SyncState.Running(progress)
    }

    fun setPreferenceState(value: RefreshInterval) {
        store.slotStore = value
    }

    fun clearSyncState() {
        // Both stamps are set to now, so no sync is due until the interval passes; fields not
        // named here go back to their defaults.
        store.cursor = RefreshRecord(lastSuccessAt = now(), lastAttemptAt = now())
    }

    val settings: RefreshRecord
        get() = store.cursor

    val preferenceState: RefreshInterval
        get() = store.slotStore

    /** The chosen interval (none counts as zero) plus twelve hours. */
    val retryDelay: Long
        get() = ((preferenceState.hours ?: 0) * ONE_HOUR_MILLIS) + TWELVE_HOURS_MILLIS

    /**
     * Whether an automatic sync should run now. Off when no source is saved or no
     * interval is set, and within half an hour of the last attempt; otherwise due
     * once the interval has passed since the last success (or there was none).
     */
    fun isSyncDue(): Boolean {
        val intervalHours = preferenceState.hours ?: return false
        source() ?: return false
        val cursor = store.cursor
        val sinceRetry = cursor.lastAttemptAt?.let { now() - it }
        // A negative gap, from a clock set back, also counts as too soon.
        if (sinceRetry != null && sinceRetry < HALF_HOUR_MILLIS) return false

        // Without any success yet the sync is due at once.
        val age = cursor.lastSuccessAt?.let { now() - it } ?: return true
        // For example, a 6-hour interval needs an age of at least 21,600,000 ms.
        return age >= intervalHours * ONE_HOUR_MILLIS
    }

    /**
     * Whether three days have passed since [markChecked] last ran; also true when
     * it never did.
     */
    fun isGuideStale(): Boolean {
        val catalogueAt = store.cursor.catalogueAt ?: return true
        // 72 hours is 259,200,000 ms.
        return now() - catalogueAt >= THREE_DAYS_HOURS * ONE_HOUR_MILLIS
    }

    /** Stamps the current time as the one [isGuideStale] measures from. */
    fun markChecked() {
        store.cursor = store.cursor.copy(catalogueAt = now())
    }

    /**
     * Runs [block] under the same lock that guards [sync] and [syncGuide], waiting
     * for a running one to finish first.
     */
    suspend fun withLock(block: suspend () -> Unit) {
        // Unlike sync and syncGuide this waits for the lock, and while block runs those two return
        // AlreadyRunning.
        mutex.withLock { block() }
    }

    /**
     * Runs one sync of the saved source. [onRefresh] is handed to the importer,
     * [force] and [withGuide] configure the import, and [scope] limits what it
     * refreshes. Only a full ([SyncScope.EVERYTHING]) pass updates the schedule
     * stamps; a scoped pass records its own result.
     */
    suspend fun sync(
        onRefresh: () -> Unit = {},
        force: Boolean = false,
        withGuide: Boolean = false,
        scope: SyncScope = SyncScope.EVERYTHING,
    ): SyncResult {
        // Checked before taking the lock, so with no source nothing is locked or published.
        val saved = source() ?: return SyncResult.NoSource
        // One sync at a time: a second caller gets AlreadyRunning instead of waiting.
        if (!mutex.tryLock()) return SyncResult.AlreadyRunning
        // Only a full refresh touches the schedule stamps; a scoped pass records
        // its own result.
        val auto = scope == SyncScope.EVERYTHING
        try {
            mutableState.value = SyncState.Running(scope = scope)
            // Start time, for the duration record.
            val startedAtMillis = now()
            // The attempt is stamped before the import starts, so the half-hour back-off in
            // isSyncDue holds even when this run fails or never finishes.
            if (auto) store.cursor = store.cursor.copy(lastAttemptAt = startedAtMillis)
            // Cleared so a failure early in this run is not labelled with the stage the previous
            // run reached.
            stage = null
            importer.nextImport(force, withGuide)
            importer.setScope(scope)
            val outcome = importer.import(
                saved.name,
                saved.source,
                { publishSyncing(scope, it) },
                onRefresh,
            )
            if (auto) {
                // The whole record is rebuilt, so any field not named here goes back to its
                // default and earlier failures and refusals are dropped; catalogueAt is carried
                // over so guide staleness is not reset.
                store.cursor = RefreshRecord(
                    lastSuccessAt = now(),
                    lastAttemptAt = now(),
                    guideMissing = outcome == ImportOutcome.FAILED,
                    lastDelta = importer.lastDelta(),
                    catalogueAt = store.cursor.catalogueAt,
                    lastTookMillis = now() - startedAtMillis,
                    guideReport = importer.lastReport(),
                )
            } else {
                // A scoped pass keeps the full-sync stamps: it records its duration
                // and result, and clears a refusal held for this same scope.
                store.cursor = store.cursor.copy(
                    lastDelta = importer.lastDelta(),
                    refused = store.cursor.refused?.takeIf { it.scope != scope },
                    lastTookMillis = now() - startedAtMillis,
                    scoped = ScopedRefresh(scope, now()),
                )
            }
            return SyncResult.Done(outcome)
        } catch (e: CancellationException) {
            // An interruption, not a failure: pass it on; [finally] still releases
            // the lock.
            throw e
        } catch (e: SyncFailedException) {
            // The failure message, with the stage it happened in when known.
            val message = listOfNotNull(e.failure, stage?.let { "during ${it.name.lowercase()}" }).joinToString(" ")
            // lastSuccessAt is left alone, so the sync stays due and is retried once the half-hour
            // back-off ends.
            if (auto) {
                store.cursor = store.cursor.copy(
                    lastFailure = null,
                    incomplete = message,
                    scoped = null,
                )
            } else {
                store.cursor = store.cursor.copy(scoped = ScopedRefresh(scope, now(), message))
            }
            return SyncResult.Failed(message)
        } catch (e: RefusedUpdateException) {
            // The import refused the update; the refusal is kept on record.
            val refused = Refused(e.removed, e.total, scope)
            if (auto) {
                store.cursor = store.cursor.copy(
                    lastFailure = null,
                    refused = refused,
                    scoped = null,
                )
            } else {
                store.cursor = store.cursor.copy(refused = refused)
            }
            return SyncResult.Refused(refused.wouldRemove, refused.of)
        } catch (e: Exception) {
            // Any other failure: record the exception type and the stage it
            // happened in.
            val message = listOfNotNull(
                e::class.java.simpleName,
                stage?.let { "during ${it.name.lowercase()}" },
            ).joinToString(" ")
            if (auto) {
                store.cursor = store.cursor.copy(
                    lastFailure = message,
                    scoped = null,
                )
            } else {
                store.cursor = store.cursor.copy(scoped = ScopedRefresh(scope, now(), message))
            }
            return SyncResult.Failed(message)
        } finally {
            // Idle is published before unlocking; in the other order the next holder's Running
            // state could be overwritten with Idle.
            mutableState.value = SyncState.Idle
            mutex.unlock()
        }
    }

    /**
     * Re-imports only the guide of the saved source, under the same lock as [sync].
     */
    suspend fun syncGuide(): SyncResult {
        val saved = source() ?: return SyncResult.NoSource
        // Shares the lock with [sync].
        if (!mutex.tryLock()) return SyncResult.AlreadyRunning
        try {
            mutableState.value = SyncState.Running(ImportProgress(ImportProgress.ImportStage.GUIDE))
            val outcome = importer.importGuide(saved.source) { publishGuide(it) }
            // Only the guide fields change; the schedule stamps stay as they were.
            store.cursor = store.cursor.copy(
                guideMissing = outcome == ImportOutcome.FAILED,
                guideReport = importer.lastReport(),
            )
            return SyncResult.Done(outcome)
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch so a cancellation is never recorded as a
            // failure.
            throw e
        } catch (e: Exception) {
            val message = "${e::class.java.simpleName} during guide"
            // Only lastFailure is set; lastAttemptAt is untouched, so a failed guide sync does not
            // start the half-hour back-off.
            store.cursor = store.cursor.copy(lastFailure = message)
            return SyncResult.Failed(message)
        } finally {
            mutableState.value = SyncState.Idle
            mutex.unlock()
        }
    }

    /**
     * One automatic pass over the whole source; the guide comes along once [isGuideStale], and a
     * guide that came through is stamped with [markChecked].
     */
    suspend fun refresh(): SyncResult {
        val withGuide = isGuideStale()
        val result = sync(withGuide = withGuide)
        if (withGuide && result is SyncResult.Done && result.guide == ImportOutcome.IMPORTED) markChecked()
        return result
    }

    private companion object {
        const val ONE_HOUR_MILLIS: Long = 60L * 60L * 1000L
        const val HALF_HOUR_MILLIS: Long = 30L * 60L * 1000L
        const val TWELVE_HOURS_MILLIS: Long = 12L * 60L * 60L * 1000L

        /** Age, in hours, after which [isGuideStale] reports stale. */
        const val THREE_DAYS_HOURS = 72
    }
}
