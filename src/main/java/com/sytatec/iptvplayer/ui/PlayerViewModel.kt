/*
 * Runs the player's screens from one view model that holds three state flows: the sources and
 * pairing screen, the playback view and the sync status, plus a flow naming a source to switch to.
 * Every sources-screen update goes through buildUiState, every sync update through
 * buildSyncUiState, and every playback write through the PlaybackSink wrapper. On creation,
 * loadLibrary either reads stored content or imports the active source, then polls the pairing
 * service in pollForUpdates until pairing ends. Syncs run through AutoSyncManager when asked for,
 * on a half-hour timer while playback is Ready, or when one is due at load, and each result
 * reloads playback from the repository. Guide entries are fetched in the background with a
 * debounce and are dropped once the active source differs from the one present at construction.
 */
package com.sytatec.iptvplayer.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sytatec.iptvplayer.api.PairingApiException
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.IptvRepository
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.data.SearchResults
import com.sytatec.iptvplayer.data.SeriesDetails
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.Watched
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.data.TimeshiftUrlBuilder
import com.sytatec.iptvplayer.data.XtreamUrls
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceChecker
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.security.PairingStorage
import com.sytatec.iptvplayer.security.StoredPairing
import com.sytatec.iptvplayer.sync.AutoSyncManager
import com.sytatec.iptvplayer.sync.DeviceSyncManager
import com.sytatec.iptvplayer.sync.ImportOutcome
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.PairingState
import com.sytatec.iptvplayer.sync.PlaylistImportException
import com.sytatec.iptvplayer.sync.PlaylistImporter
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.sync.SyncResult
import com.sytatec.iptvplayer.sync.SyncState
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.ContentTypeLabels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

/**
 * Drives the player screens: pairing with the service, sending saved sources to
 * another device, loading the library into the playback state, guide requests and
 * library sync.
 */
class PlayerViewModel(
    private val pairingSync: DeviceSyncManager,
    private val credentials: PairingStorage,
    private val importer: PlaylistImporter,
    private val repository: IptvRepository,
    private val installationId: String,
    private val appVersion: String,
    private val onReady: () -> Unit,
    /** Wait between polls of the pairing service. */
    private val pollIntervalMs: Long = DEFAULT_POLL_INTERVAL_MS,
    private val syncClient: AutoSyncManager? = null,
    /** Removes a saved source; without it the source is removed from [credentials]. */
    private val onSourceRemoved: ((String) -> Unit)? = null,
    /** Stores a new name for a saved source under its id. */
    private val onSourceRenamed: (suspend (String, String) -> Unit)? = null,
    /** Supplies the texts shown to the viewer; asked again for every message. */
    private val strings: () -> AppStrings = { ContentTypeLabels.INSTANCE },
    private val licence: LicenceChecker? = null,
    /** Loads guide entries for the given channel ids. */
    private val fetchGuide: suspend (List<String>) -> Map<String, List<Programme>> = { ids ->
        repository.loadChannelGroups(ids)
    },
    clock: () -> Instant = { Instant.now() },
) : ViewModel() {

    /** Whether the display may be used. */
    val licenceState: StateFlow<LicenceCheckResult> =
        licence?.status ?: MutableStateFlow(LicenceCheckResult.ALLOWED).asStateFlow()

    // Falls back to a constant flow of LicenceDetails.EMPTY when no checker is given, the same way
    // licenceState falls back to ALLOWED, so the screens can always collect both flows.
    val licenceDetails: StateFlow<LicenceDetails> =
        licence?.details ?: MutableStateFlow(LicenceDetails.EMPTY).asStateFlow()

    // Property initialisers and init blocks run top to bottom, so this block runs before the state
    // flows below are set. The loop only touches licence and pollIntervalFor, which read nothing
    // declared later.
    init {
        if (licence != null) {
            viewModelScope.launch {
                // The wait is worked out again after each check, so leaving EXPIRED switches from
                // 10-second checks back to hourly ones at the next pass.
                while (isActive) {
                    licence.checkLicence()
                    delay(pollIntervalFor(licence))
                }
            }
        }
    }

    // Starts with only the saved sources and the active id. No pairing, choice, error or sending
    // state is set yet.
    private val _uiState = MutableStateFlow(buildUiState())
    val uiState: StateFlow<SourcesUiState> = _uiState.asStateFlow()

    /** Id of the source the app should switch to, once one is chosen or left. */
    private val _switchedSourceId = MutableStateFlow<String?>(null)
    // Set by setActiveSource, by removing the active source, or by a pairing import that reports
    // switchedTo. This class never sets it back to null.
    val switchedSourceId: StateFlow<String?> = _switchedSourceId.asStateFlow()

    // Kept so startPairing can cancel an earlier attempt and cancelPairing can stop polling. The
    // polling started by loadLibrary runs inside playbackJob instead.
    private var pairingJob: Job? = null

    /** The source that was active when this view model was made; guide results for another one are dropped. */
    private val ownerId = credentials.activeSourceId

    // Built with the injected clock. This class only stores fetched schedules in it, through
    // mergeGuide.
    private val scheduleCache = ScheduleCache(clock)

    // Starts from Idle, but buildSyncUiState reads the client's stored settings, so the last
    // results show before any sync runs.
    private val _syncState = MutableStateFlow(buildSyncUiState())
    val syncState: StateFlow<SyncUiState> = _syncState.asStateFlow()

    // This block runs before playbackSink is set. The timer loop reads playbackSink only after its
    // first 30-minute delay, by which time construction has finished.
    init {
        if (syncClient != null) {
            val client = syncClient
            viewModelScope.launch {
                // Each emitted SyncState rebuilds the whole sync view, combining that state with
                // the client's current settings.
                client.state.collect { _syncState.value = buildSyncUiState(it) }
            }
            // Every half hour, sync if one is due while something is playing.
            viewModelScope.launch {
                while (isActive) {
                    // 1_800_000 ms is 30 minutes.
                    delay(1_800_000L)
                    // Uses syncNow's defaults: not requested, not forced, scope EVERYTHING and no
                    // guide fetch.
                    if (playbackSink.state is ViewState.Ready && client.isSyncDue()) {
                        syncNow()
                    }
                }
            }
        }
    }

    // Starts as Loading without progress. The init block below calls loadLibrary, which sets
    // Loading again.
    private val _playbackState = MutableStateFlow<ViewState>(ViewState.Loading())
    val playbackState: StateFlow<ViewState> = _playbackState.asStateFlow()

    // The only writer of _playbackState. Every branch that checks whether the view is Ready reads
    // through it.
    private val playbackSink = PlaybackSink()

    /** The running library load. */
    private var playbackJob: Job? = null

    /** The running sync, which cancelSync stops. */
    private var syncJob: Job? = null

    /** The channel id the viewer has chosen. */
    private var selectedChannelId: String? = null

    // Placed after _playbackState and playbackSink so loadLibrary can use them. Its coroutine
    // touches none of the fields declared below this block, which may not be set yet when it
    // starts.
    init {
        loadLibrary()
        if (licence != null) {
            viewModelScope.launch {
                // Reports only changes into and out of Ready. distinctUntilChanged stops repeat
                // calls when one Ready state is replaced by a copy, for example after a channel
                // change.
                playbackState
                    .map { it is ViewState.Ready }
                    .distinctUntilChanged()
                    .collect { licence.setPlaying(it) }
            }
        }
    }

    /** The channel ids of the last guide request, so the same set is not asked for twice at once. */
    private var guideIds: List<String> = emptyList()
    // The pending or running debounced guide fetch. It is cancelled when a different set of ids
    // arrives.
    private var guideJob: Job? = null

    /** How many playback errors have been reported. */
    private var errorCount: Int = 0

    /** Reads and writes the current playback state. */
    private inner class PlaybackSink {
        /**
         * The getter returns the flow's current value, so a check made right after a write sees
         * that write.
         */
        var state: ViewState
            get() = _playbackState.value
            set(value) {
                _playbackState.value = value
            }
    }

    // Example: while the status is EXPIRED the next check comes after 10_000 ms (10 s); for any
    // other status it comes after 3_600_000 ms (1 h).
    private fun pollIntervalFor(check: LicenceChecker): Long =
        if (check.status.value == LicenceCheckResult.EXPIRED) {
            10_000L
        } else {
            3_600_000L
        }

    // Rebuilds the state from credentials on every call, so any argument left out (pairing,
    // choice, error, sending) is cleared. A caller that wants to keep one must pass it again, as
    // sendWithCode does with sending.
    private fun buildUiState(
        pairing: StoredPairing? = null,
        pairingSourceName: String? = null,
        playlistChoice: PairingState.ConfirmReplace? = null,
        error: String? = null,
        sending: SendingState? = null,
    ): SourcesUiState {
        // The third value is true when plainHttpExposure finds any address of the source on plain
        // http.
        val sources = credentials.sources.map { source ->
            SourceRow(source.id, source.name, !isEncrypted(source.source))
        }
        // Arguments are positional, so their order must match SourcesUiState's constructor.
        return SourcesUiState(
            sources,
            credentials.activeSourceId,
            pairing,
            pairingSourceName,
            playlistChoice,
            error,
            sending,
        )
    }

    /** Message for a failed attempt to send a source with a code. */
    private fun codeErrorMessage(e: Exception): String =
        when ((e as? PairingApiException)?.statusCode) {
            // Only a PairingApiException has a status here. Any other exception, or any status not
            // listed, falls through to the network message.
            404 -> strings().noTelevisionForCode()
            410 -> strings().codeExpiredMessage()
            409 -> strings().codeNotWaitingMessage()
            403 -> strings().ownCodeMessage()
            429 -> strings().tooManySentMessage()
            else -> strings().errorMessage(ErrorCategory.NETWORK)
        }

    // When the import switched to another source, only the switch is published and playback is
    // left alone. Otherwise sync state and caches are reset and playback is reloaded with any
    // guide failure message. Unlike the Imported branch of pollForUpdates, this path neither
    // passes selectedChannelId nor calls onReady.
    private suspend fun onPairingCompleted(result: PairingState.Imported) {
        _uiState.value = buildUiState()
        val switchTo = result.switchedTo
        if (switchTo != null) {
            _switchedSourceId.value = switchTo
        } else {
            resetSyncState()
            repository.clearCaches()
            playbackSink.state = repository.loadUiState(
                message = guideMessage(result.guide),
                errorSection = guideCategory(result.guide),
            )
        }
    }

    /** Message for a failed attempt to start pairing. */
    private fun pairingErrorMessage(e: Exception): String =
        when ((e as? PairingApiException)?.statusCode) {
            // The same status can mean something else than in codeErrorMessage: here 409 means the
            // playlists are still being fetched.
            429 -> strings().tooManyCodesMessage()
            409 -> strings().playlistsStillFetchingMessage()
            else -> strings().errorMessage(ErrorCategory.NETWORK)
        }

    // Without a sync client every settings value is null or false and the interval is the default.
    // Progress and scope come only from a Running state, and the scope otherwise defaults to
    // EVERYTHING.
    private fun buildSyncUiState(state: SyncState = SyncState.Idle): SyncUiState {
        val status = syncClient?.settings
        val running = state as? SyncState.Running
        return SyncUiState(
            state is SyncState.Running,
            running?.progress,
            status?.lastSuccessAt,
            status?.lastFailure,
            status?.guideMissing == true,
            status?.guideReport,
            syncClient?.preferenceState ?: RefreshInterval.defaultInterval(),
            status?.lastDelta,
            status?.refused,
            status?.lastTookMillis,
            status?.incomplete,
            running?.scope ?: SyncScope.EVERYTHING,
            status?.scoped,
        )
    }

    // Clears the stored results first so the rebuilt Idle view does not show last-success or
    // failure values from the library that was replaced.
    private fun resetSyncState() {
        syncClient?.clearSyncState()
        _syncState.value = buildSyncUiState()
    }

    /** Fetches guide entries off the main thread; empty when the source changed or the fetch failed. */
    private suspend fun fetchGuideSafely(ids: List<String>): Map<String, List<Programme>> =
        try {
            // A source switch since construction makes the fetch pointless, so an empty map is
            // returned without calling fetchGuide.
            if (credentials.activeSourceId != ownerId) {
                emptyMap()
            } else {
                withContext(Dispatchers.IO) { fetchGuide(ids) }
            }
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled guideJob actually stops instead of returning an empty
            // map.
            throw e
        } catch (e: Exception) {
            // Every other failure is silent. mergeGuide ignores an empty map, so the view keeps
            // its current guide.
            emptyMap()
        }

    private fun mergeGuide(guide: Map<String, List<Programme>>) {
        // The source is checked again because it can change while the fetch is running.
        if (guide.isEmpty() || credentials.activeSourceId != ownerId) return
        // The cache is filled even when playback is not Ready, so the entries are kept for later.
        scheduleCache.storeSchedules(guide)
        val ready = playbackSink.state as? ViewState.Ready ?: return
        // Map plus keeps the newer list per channel id. Example: {a:[x], b:[y]} + {b:[z]} gives
        // {a:[x], b:[z]}.
        playbackSink.state = ready.copy(programmes = ready.programmes + guide)
    }

    /**
     * Polls the pairing service until pairing ends. Shows the pairing offer while nothing
     * plays, asks for a new one once it has expired, and gives up the offer once the
     * library is playing.
     */
    private suspend fun pollForUpdates() {
        // The loop tests viewModelScope rather than playbackJob, so cancelling playbackJob from
        // loadLibrary ends it through the cancellable delay, not through this condition.
        while (viewModelScope.isActive) {
            when (
                val result = pairingSync.registerDevice(
                    installationId,
                    appVersion,
                    ::showImportProgress,
                )
            ) {
                is PairingState.AwaitingPairing -> {
                    // Once the library plays, the pending code is dropped and polling stops for
                    // good.
                    if (playbackSink.state is ViewState.Ready) {
                        credentials.clearActivePairing()
                        return
                    }
                    // An expiry that does not parse gives null, and that code is treated as still
                    // valid and shown.
                    val expiresAt = runCatching { Instant.parse(result.pairing.expiresAt) }.getOrNull()
                    // Example: expiry 10:00Z checked at 10:01Z saves a new pairing, and the next
                    // pass shows the new code.
                    if (expiresAt != null && expiresAt.isBefore(Instant.now())) {
                        pairingSync.createPairing()?.let(credentials::saveActivePairing)
                    } else {
                        // While an import shows its progress, the pairing code is not drawn over
                        // it.
                        val hasProgress = (playbackSink.state as? ViewState.Loading)?.progress != null
                        if (playbackSink.state !is ViewState.Ready && !hasProgress) {
                            playbackSink.state = ViewState.Pairing(
                                result.pairing.code,
                                result.pairing.pairingUrl,
                                result.pairing.expiresAt,
                            )
                        }
                    }
                    // Only the Waiting branch waits; every other result but a new code ends polling.
                    delay(pollIntervalMs)
                }
                is PairingState.ConfirmReplace -> {
                    // Polling ends here, and the choice waits for resolvePlaylistChoice.
                    _uiState.value = buildUiState(playlistChoice = result)
                    return
                }
                is PairingState.Imported -> {
                    val switchTo = result.switchedTo
                    // A switch leaves this source, so nothing is reloaded here.
                    if (switchTo != null) {
                        _switchedSourceId.value = switchTo
                        return
                    }
                    resetSyncState()
                    repository.clearCaches()
                    _uiState.value = buildUiState()
                    // Keeps the viewer's chosen channel and reports a failed guide import as an
                    // EPG message.
                    playbackSink.state = repository.loadUiState(
                        selectedChannelId,
                        guideMessage(result.guide),
                        guideCategory(result.guide),
                    )
                    // Called only after playback is Ready.
                    onReady()
                    return
                }
                // This branch has no delay, so when no source is left the next registerDevice
                // follows at once.
                PairingState.NoChange -> {
                    // With no source left, a new code is asked for, and the next poll shows it as
                    // on a first start.
                    if (credentials.sources.isNotEmpty()) return
                    // When createPairing returns null nothing is saved, and the loop simply polls
                    // again.
                    pairingSync.createPairing()?.let(credentials::saveActivePairing)
                }
            }
        }
    }

    // Only a FAILED guide import yields a message, worded for the EPG category.
    private fun guideMessage(report: ImportOutcome): String? =
        guideCategory(report)?.let { strings().errorMessage(it) }

    private fun guideCategory(report: ImportOutcome): ErrorCategory? =
        if (report == ImportOutcome.FAILED) ErrorCategory.EPG else null

    // Server errors count as network trouble. Example: status 503 gives NETWORK, status 401 gives
    // PAIRING.
    private fun errorCategory(e: Exception): ErrorCategory =
        when (e) {
            is PlaylistImportException -> ErrorCategory.PLAYLIST
            is PairingApiException ->
                if (e.statusCode >= 500) ErrorCategory.NETWORK else ErrorCategory.PAIRING
            else -> ErrorCategory.NETWORK
        }

    /** Reloads playback after a sync, keeping the chosen channel if it is still listed. */
    private fun reloadAfterSync() {
        // Runs in its own coroutine because it is handed to sync as a callback, so it does not
        // wait for sync to return.
        viewModelScope.launch {
            repository.clearCaches()
            // The message reads as an update time in CLOCK_FORMAT, for example 14:05.
            val ready = repository.loadUiState(selectedChannelId, strings().updatedAt(LocalTime.now().format(CLOCK_FORMAT)))
            // Example: if channel "c7" was chosen and the sync dropped it, the first listed
            // channel is chosen instead, or null when the list is empty.
            if (ready.channels.none { it.id == selectedChannelId }) {
                selectedChannelId = ready.channels.firstOrNull()?.id
            }
            playbackSink.state = ready.copy(selectedChannelId = selectedChannelId)
            // Called again after every reload, not only at the first load.
            onReady()
        }
    }

    // While the sources screen is adding a source, the screen is reset and the progress replaces
    // whatever plays. Otherwise progress only replaces a Loading or Pairing view, so it never
    // hides a Ready or Error view.
    private fun showImportProgress(progress: ImportProgress) {
        if (_uiState.value.adding != null) {
            _uiState.value = buildUiState()
            playbackSink.state = ViewState.Loading(progress)
            return
        }
        val current = playbackSink.state
        if (current !is ViewState.Loading && current !is ViewState.Pairing) return
        playbackSink.state = ViewState.Loading(progress)
    }

    // Does nothing without a checker. It runs one check on its own, apart from the polling loop.
    fun refreshLicence() {
        val check = licence ?: return
        viewModelScope.launch { check.checkLicence() }
    }

    /** Opens sending of a saved source to another device, with a warning when it is not encrypted. */
    fun startSending(sourceId: String) {
        // An unknown id is ignored.
        val source = credentials.sources.firstOrNull { it.id == sourceId } ?: return
        val text = strings()
        // plainHttpExposure picks the first matching kind in its own order, so a source with
        // several plain addresses gets only the most sensitive warning.
        val exposed = when (plainHttpExposure(source.source)) {
            PlainHttpExposure.XtreamSignIn -> text.credentialsHintXtream()
            PlainHttpExposure.CredentialsInAddress -> text.credentialsHintUrl()
            PlainHttpExposure.Playlist -> text.playlistAndHistoryPhrase()
            PlainHttpExposure.Guide -> text.epgScopeHint()
            null -> null
        }
        // Opening a send clears any pairing, choice or error state.
        _uiState.value = buildUiState(
            sending = SendingState(source.id, source.name, exposed?.let { text.plainHttpWarning(it) }),
        )
    }

    // Rebuilds only the sources screen state, dropping pairing, choice, error and sending.
    // _syncState is left as it is.
    fun clearSyncState() {
        _uiState.value = buildUiState()
    }

    fun sendWithCode(code: String, confirmInsecure: Boolean) {
        // Does nothing unless a send was opened with startSending.
        val sending = _uiState.value.sending ?: return
        viewModelScope.launch {
            try {
                // The third argument says whether a plain-http warning was shown for this source.
                pairingSync.updateSource(sending.sourceId, code, sending.cleartextWarning != null, confirmInsecure)
                // The sending state is passed again so the dialog stays open, now marked as sent.
                _uiState.value = buildUiState(sending = sending.copy(sent = true))
            } catch (e: Exception) {
                // The same sending state is kept with a problem message, so the viewer can try
                // another code.
                _uiState.value = buildUiState(sending = sending.copy(problem = codeErrorMessage(e)))
            }
        }
    }

    // A null or unknown sourceId asks for a pairing with no source.
    fun startPairing(sourceId: String? = null) {
        pairingJob?.cancel()
        pairingJob = viewModelScope.launch {
            val source = credentials.sources.firstOrNull { it.id == sourceId }
            val pairing = try {
                pairingSync.createPairing(source)
            } catch (e: Exception) {
                _uiState.value = buildUiState(error = pairingErrorMessage(e))
                return@launch
            } ?: return@launch
            _uiState.value = buildUiState(pairing = pairing, pairingSourceName = source?.name)
            // Here the delay comes before each poll, unlike pollForUpdates, which polls first.
            while (isActive) {
                delay(pollIntervalMs)
                // A failed poll is skipped and tried again after the next delay.
                val result = runCatching {
                    pairingSync.registerDevice(installationId, appVersion, ::showImportProgress)
                }.getOrNull() ?: continue
                // AwaitingPairing and NoChange keep polling until cancelled.
                when (result) {
                    is PairingState.Imported -> {
                        onPairingCompleted(result)
                        return@launch
                    }
                    is PairingState.ConfirmReplace -> {
                        _uiState.value = buildUiState(playlistChoice = result)
                        return@launch
                    }
                    else -> Unit
                }
            }
        }
    }

    // The job is cancelled before the state is rebuilt, so a poll in flight cannot bring the
    // pairing back afterwards.
    fun cancelPairing() {
        pairingJob?.cancel()
        pairingJob = null
        _uiState.value = buildUiState()
    }

    // The pending choice is read before the state is cleared, so it can be shown again if applying
    // fails.
    fun resolvePlaylistChoice(replace: Boolean) {
        viewModelScope.launch {
            val choice = _uiState.value.confirm
            // The dialog is closed while the import runs.
            _uiState.value = buildUiState()
            val result = runCatching { pairingSync.applyPendingImport(replace, ::showImportProgress) }
            if (result.isFailure) {
                // On failure playback is reloaded and the same choice returns with a playlist
                // error, so the viewer can decide again.
                playbackSink.state = repository.loadUiState(selectedChannelId)
                _uiState.value = buildUiState(
                    playlistChoice = choice,
                    error = strings().errorMessage(ErrorCategory.PLAYLIST),
                )
                return@launch
            }
            // Any result other than Imported leaves the screens as they are.
            val completed = result.getOrNull() as? PairingState.Imported
            if (completed != null) {
                onPairingCompleted(completed)
            }
        }
    }

    /** Makes another source the one in use. */
    fun setActiveSource(id: String) {
        // Picking the source already in use emits no switch.
        if (id == credentials.activeSourceId) return
        credentials.selectSource(id)
        _switchedSourceId.value = id
    }

    fun removeSource(id: String) {
        // Read before the removal, because removing the source can change which one is active.
        val wasActive = id == credentials.activeSourceId
        val remove = onSourceRemoved
        if (remove != null) {
            remove(id)
        } else {
            credentials.deleteSource(id)
        }
        _uiState.value = buildUiState()
        viewModelScope.launch {
            // Deliveries and codes that would replace the source lapse at the backend; the switch
            // waits for it, since leaving the source ends this scope.
            pairingSync.deleteSource(id)
            // Reads the active id after removal, which is null when no source remains.
            if (wasActive) {
                _switchedSourceId.value = credentials.activeSourceId
            }
        }
    }

    fun renameSource(id: String, name: String) {
        // Without a rename callback, renaming does nothing.
        val rename = onSourceRenamed ?: return
        viewModelScope.launch {
            rename(id, name)
            _uiState.value = buildUiState()
        }
    }

    fun setRefreshInterval(interval: RefreshInterval) {
        // The sync view is rebuilt from Idle afterwards, so it shows the new interval.
        syncClient?.setPreferenceState(interval)
        _syncState.value = buildSyncUiState()
    }

    fun cancelSync() {
        // syncJob holds only the latest runSync job, so this cancels that one alone. The view is
        // then rebuilt as Idle.
        syncJob?.cancel()
        _syncState.value = buildSyncUiState()
    }

    /** Runs the last sync scope again, requested and forced. */
    fun repeatLastSync() {
        // Takes the scope of the last scoped sync, or EVERYTHING when none is stored.
        val scope = syncClient?.settings?.scoped?.scope ?: SyncScope.EVERYTHING
        syncNow(true, true, scope)
    }

    /** Takes the smaller list the last refresh refused: its scope runs again, forced. */
    fun acceptSmallerList() {
        syncNow(true, true, syncClient?.settings?.refused?.scope ?: SyncScope.EVERYTHING)
    }

    // A requested sync also fetches the guide, but it is not forced.
    fun syncOnly(scope: SyncScope) {
        syncNow(manual = true, scope = scope)
    }

    // Only manual decides the guide fetch. force and scope are passed straight through.
    fun syncNow(manual: Boolean = false, force: Boolean = false, scope: SyncScope = SyncScope.EVERYTHING) {
        // A requested sync fetches the guide as well.
        runSync(scope, force, withGuide = manual)
    }

    // Only a request for today's date starts a guide sync.
    fun syncEpgNow(baseDate: LocalDate) {
        val syncManager = syncClient ?: return
        if (!baseDate.isEqual(LocalDate.now())) return
        viewModelScope.launch { runSuspend(syncManager) }
    }

    // Updates the sync view first, then reloads playback only while it is Ready and the guide sync
    // finished.
    private suspend fun runSuspend(syncManager: AutoSyncManager) {
        val result = syncManager.syncGuide()
        _syncState.value = buildSyncUiState(syncManager.state.value)
        if (playbackSink.state !is ViewState.Ready) return
        if (result is SyncResult.Done) {
            playbackSink.state = repository.loadUiState(
                selectedChannelId,
                guideMessage(result.guide),
                guideCategory(result.guide),
            )
        }
    }

    // Each call replaces syncJob and does not cancel an earlier job.
    fun runSync(syncScope: SyncScope, force: Boolean = false, withGuide: Boolean = false) {
        val syncManager = syncClient ?: return
        syncJob = viewModelScope.launch { runSuspend(syncManager, force, withGuide, syncScope) }
    }

    private suspend fun runSuspend(
        syncManager: AutoSyncManager,
        force: Boolean,
        withGuide: Boolean,
        syncScope: SyncScope,
    ) {
        // reloadAfterSync is handed over as the reload step the sync manager calls.
        val result = syncManager.sync(::reloadAfterSync, force, withGuide, syncScope)
        _syncState.value = buildSyncUiState(syncManager.state.value)
        // Read after the sync returns, because the view may have changed while it ran.
        val readyState = playbackSink.state as? ViewState.Ready
        when (result) {
            is SyncResult.Failed -> {
                // A failed sync is shown only over a Ready view. Loading, Pairing and Error views
                // are left as they are.
                if (readyState == null) return
                playbackSink.state = repository.loadUiState(
                    selectedChannelId,
                    strings().errorMessage(ErrorCategory.PLAYLIST),
                    ErrorCategory.PLAYLIST,
                )
            }
            is SyncResult.Done -> {
                if (readyState == null) return
                // Caches are cleared so the reload reads the freshly synced data.
                repository.clearCaches()
                playbackSink.state = repository.loadUiState(
                    selectedChannelId,
                    guideMessage(result.guide),
                    guideCategory(result.guide),
                )
            }
            is SyncResult.Refused -> Unit
            // These results change only the sync view, which was already rebuilt above.
            SyncResult.AlreadyRunning -> Unit
            SyncResult.NoSource -> Unit
        }
    }

    /**
     * Loads the library, importing the active source first when nothing is stored, then
     * polls the pairing service. A network error while something already plays is ignored.
     */
    fun loadLibrary() {
        // Cancelling the earlier load also stops the pairing polling it started.
        playbackJob?.cancel()
        playbackJob = viewModelScope.launch {
            playbackSink.state = ViewState.Loading()
            try {
                // Stored content is shown at once, and a due sync is started without waiting for
                // it.
                if (repository.hasContent()) {
                    playbackSink.state = repository.loadUiState(selectedChannelId)
                    onReady()
                    val client = syncClient
                    if (client != null && client.isSyncDue()) {
                        syncNow()
                    }
                } else {
                    // With no stored source nothing is imported, and the view stays Loading until
                    // pollForUpdates shows a code.
                    val source = credentials.source
                    if (source != null) {
                        val report = importer.import(
                            source.name,
                            source.source,
                            ::showImportProgress,
                            { },
                        )
                        playbackSink.state = repository.loadUiState(
                            selectedChannelId,
                            guideMessage(report),
                            guideCategory(report),
                        )
                        onReady()
                    }
                }
                // Polling runs after either branch, and also when nothing was loaded.
                pollForUpdates()
            } catch (e: Exception) {
                // Cancellation is passed on, so a newer loadLibrary call does not turn into an
                // error view.
                if (e is CancellationException) throw e
                // A 401 wipes all stored credentials. errorCategory then files it as PAIRING.
                if (e is PairingApiException && e.statusCode == 401) {
                    credentials.resetAll()
                }
                val category = errorCategory(e)
                val ready = playbackSink.state as? ViewState.Ready
                // Network trouble while something plays is ignored.
                if (ready != null && category == ErrorCategory.NETWORK) return@launch
                // Example: a playlist failure while Ready keeps the channels and adds the message.
                // When not Ready, the Error view replaces the screen.
                playbackSink.state = ready?.copy(
                    message = strings().errorMessage(category),
                    failure = category,
                ) ?: ViewState.Error(category)
            }
        }
    }

    fun discoverChannel(channel: ChannelListing) {
        // Stored before the coroutine runs, so later reloads keep this channel.
        selectedChannelId = channel.id
        (playbackSink.state as? ViewState.Ready)?.let {
            playbackSink.state = it.copy(selectedChannelId = channel.id)
        }
        viewModelScope.launch {
            // The guide fetch runs while the watch time is saved and the view is reloaded.
            val guide = async { fetchGuideSafely(listOf(channel.id)) }
            repository.markWatched(channel.id, Instant.now())
            val ready = playbackSink.state as? ViewState.Ready
            // Keeps any message shown before the reload.
            playbackSink.state = repository.loadUiState(channel.id, ready?.message, ready?.failure)
            // Merged after the reload, so the fresh view also gets this channel's guide.
            mergeGuide(guide.await())
        }
    }

    /** Requests guide entries for up to [MAX_GUIDE_IDS] distinct channels after a short pause. */
    fun setGuideForChannels(ids: List<String>) {
        // Example: [a, b, a, c] becomes [a, b, c]. With 30 distinct ids only the first 24 are
        // asked for.
        val wanted = ids.distinct().take(MAX_GUIDE_IDS)
        if (wanted.isEmpty()) return
        // The same set with a fetch still pending or running is not asked for again.
        if (wanted == guideIds && guideJob?.isActive == true) return
        guideJob?.cancel()
        guideIds = wanted
        guideJob = viewModelScope.launch {
            // A newer call cancels this job during the pause, so only the last set in a quick
            // series is fetched.
            delay(GUIDE_DEBOUNCE_MS)
            mergeGuide(fetchGuideSafely(wanted))
        }
    }

    // Joins the catch-up days into one list in the repository's day order.
    suspend fun programmesFor(channel: ChannelListing): List<Programme> =
        repository.loadCatchupDays(channel, Instant.now(), ZoneId.systemDefault()).flatMap { it.programmes }

    fun showProgramme(programme: PastProgramme) {
        val ready = playbackSink.state as? ViewState.Ready ?: return
        // The view stays Ready and only shows the archive title as its message.
        playbackSink.state = ready.copy(message = strings().fromArchiveTitle(programme.title))
    }

    fun hideProgramme() {
        val ready = playbackSink.state as? ViewState.Ready ?: return
        // Clears the message together with its failure category.
        playbackSink.state = ready.copy(message = null, failure = null)
    }

    fun toggleFavorite(channel: ChannelListing) {
        viewModelScope.launch {
            // Toggles from the favorite flag in the given listing, so an outdated listing flips
            // its old value.
            repository.setFavorite(channel.id, !channel.favorite)
            playbackSink.state = repository.loadUiState(selectedChannelId)
        }
    }

    // Recent times are cleared in the view at once, before the stored history is cleared.
    fun clearRecents() {
        (playbackSink.state as? ViewState.Ready)?.let { ready ->
            playbackSink.state = ready.copy(
                channels = ready.channels.map { it.copy(lastWatchedAt = null) },
            )
        }
        viewModelScope.launch {
            // The view is reloaded only after the history is cleared, keeping any message shown.
            repository.clearWatched()
            val ready = playbackSink.state as? ViewState.Ready
            playbackSink.state = repository.loadUiState(selectedChannelId, ready?.message, ready?.failure)
        }
    }

    // Does nothing unless playback is Ready.
    fun reportPlaybackError(reason: String) {
        val ready = playbackSink.state as? ViewState.Ready ?: return
        val category = ErrorCategory.PLAYBACK
        // Example: reason "timeout" gives the playback message followed by " (timeout)".
        val message = strings().errorMessage(category) + " (" + reason + ")"
        // The count only grows, so two reports with the same reason still make a new state that
        // the flow emits.
        errorCount += 1
        playbackSink.state = ready.copy(
            message = message,
            failure = category,
            failureCount = errorCount,
        )
    }

    // Film and series categories are merged and hidden the same way.
    suspend fun searchChannels(
        query: String,
        filmCategories: Set<String>,
        seriesCategories: Set<String>,
    ): SearchResults =
        repository.search(query, hiddenGroups = filmCategories + seriesCategories)

    suspend fun moviesInCategory(categoryId: String): List<MovieListing> =
        repository.loadMovies(categoryId)

    suspend fun allMovies(): List<MovieListing> = repository.loadMovieSummaries()

    suspend fun seriesInCategory(categoryId: String): List<SeriesListing> =
        repository.loadSeries(categoryId)

    /** Stored progress of the given episodes; ids never played are left out. */
    suspend fun watched(ids: List<String>): Map<String, Watched> = repository.loadStreams(ids)

    suspend fun logoUrl(content: ContentId): String? = repository.loadLogo(content)

    // A null id or a missing stored position gives 0.
    suspend fun resumePosition(contentId: String?): Long = contentId?.let { repository.loadProgressPosition(it) } ?: 0L

    /** Watch progress of items not yet finished, as a fraction per content id. */
    suspend fun progress(): Map<String, Float> =
        repository.loadAllProgress()
            .filterValues { !it.isNearEnd }
            .mapValues { it.value.fraction }

    // The save time is wall-clock milliseconds.
    fun savePosition(contentId: String, positionMillis: Long, durationMillis: Long) {
        viewModelScope.launch {
            repository.saveProgress(contentId, positionMillis, durationMillis, System.currentTimeMillis())
        }
    }

    /** What the channel aired in the catch-up window, each with its timeshift address at the provider. */
    suspend fun pastProgrammes(channelId: String): List<PastProgramme> {
        // Only channels listed in the Ready view are looked up.
        val channel = (playbackSink.state as? ViewState.Ready)?.channels?.firstOrNull { it.id == channelId }
            ?: return emptyList()
        // Only an Xtream sign-in can ask the provider for a recording.
        val account = credentials.source?.let { XtreamUrls.fromPlaylistSource(it.source) } ?: return emptyList()
        // The same zone splits the days and builds the timeshift addresses, so both agree on local
        // time.
        val zone = ZoneId.systemDefault()
        // Programmes for which no timeshift address can be built are left out.
        return repository.loadCatchupDays(channel, Instant.now(), zone).flatMap { it.programmes }.mapNotNull { programme ->
            TimeshiftUrlBuilder.buildTimeshiftUrl(
                account.serverUrl, account.username, account.password, channelId, programme.startsAt, programme.endsAt, zone,
            )?.let { url -> PastProgramme(programme.title, programme.startsAt, programme.endsAt, url) }
        }
    }

    suspend fun seriesPage(seriesId: String, refresh: Boolean): LoadResult<SeriesPage> =
        repository.loadSeriesPage(seriesId, refresh)

    // Ids with no stored details are left out of the map.
    suspend fun filmDetails(ids: List<String>): Map<String, FilmDetails> =
        ids.mapNotNull { id -> repository.loadStream(id)?.let { id to it } }.toMap()

    // A whole series has no stream of its own. Episodes go through episodeStreamUrl.
    suspend fun streamUrl(content: ContentId): String? = when (content) {
        is ContentId.Channel -> repository.loadChannelStream(content.id)
        is ContentId.Movie -> repository.loadMovieStream(content.id)
        is ContentId.Series -> null
    }

    // Any result other than Loaded gives null.
    suspend fun seriesDetails(seriesId: String): SeriesDetails? =
        (repository.loadSeriesPage(seriesId) as? LoadResult.Loaded)?.value?.details

    suspend fun movieStreamUrl(movieId: String): String? = repository.loadMovieStream(movieId)

    suspend fun episodeStreamUrl(episodeId: String): String? = repository.episodeStreamUrl(episodeId)

    companion object {
        /** Default wait between polls of the pairing service. */
        const val DEFAULT_POLL_INTERVAL_MS = 3_000L

        const val STATUS_INTERVAL_MS = 300_000L

        /** Pause before a guide request, so quickly changing channel sets cause one request. */
        const val GUIDE_DEBOUNCE_MS = 600L

        /** Most channels asked for in one guide request. */
        const val MAX_GUIDE_IDS = 24

        // Uses ContentTypeLabels.INSTANCE directly, not the strings supplier given to the view
        // model.
        fun syncFinishedMessage(): String = ContentTypeLabels.INSTANCE.updatedAt(LocalTime.now().format(CLOCK_FORMAT))

        // 24-hour clock, for example 14:05.
        private val CLOCK_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
    }
}

/** What a plain http source would hand over unencrypted, most sensitive first. */
private enum class PlainHttpExposure { XtreamSignIn, CredentialsInAddress, Playlist, Guide }

private fun isPlainHttp(url: String?): Boolean = url?.trim()?.startsWith("http://", ignoreCase = true) == true

/**
 * Cases are tested in declaration order, so the first match, the most sensitive, wins.
 */
private fun plainHttpExposure(source: PlaylistSource): PlainHttpExposure? = when {
    // An Xtream server on http sends the sign-in itself, so this case comes first.
    source.type == PlaylistSource.Type.xtream && isPlainHttp(source.serverUrl) -> PlainHttpExposure.XtreamSignIn
    isPlainHttp(source.playlistUrl) && (source.playlistUrl!!.contains('@') || source.playlistUrl.contains("password=", ignoreCase = true)) ->
        PlainHttpExposure.CredentialsInAddress
    // A plain playlist address without sign-in details.
    isPlainHttp(source.playlistUrl) -> PlainHttpExposure.Playlist
    // Only the guide address is plain, so the least is exposed.
    isPlainHttp(source.epgUrl) -> PlainHttpExposure.Guide
    else -> null
}

/** Whether every address of the source is reached over https. */
private fun isEncrypted(source: PlaylistSource): Boolean = plainHttpExposure(source) == null
