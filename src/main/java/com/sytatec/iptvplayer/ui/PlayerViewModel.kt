package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import com.sytatec.iptvplayer.data.Repository
import com.sytatec.iptvplayer.sync.AutoSyncManager
import com.sytatec.iptvplayer.sync.AutoSyncState
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.SyncResult
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.Strings
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class PlayerViewModel(
    private val scope: CoroutineScope,
    private val sync: () -> AutoSyncManager?,
    private val syncStateMutable: MutableStateFlow<SyncUiState>,
    private val strings: () -> Strings,
    private val buildState: (AutoSyncState) -> SyncUiState,
    private val guideTitle: (SyncedGuide) -> String,
    private val sectionFor: (SyncedGuide) -> SettingsSection,
    private val publishChannels: () -> Unit,
    private val publishProgress: (ImportProgress) -> Unit,
    /**
     * Holder of the current screen state; it is fetched anew on every access.
     */
    private val playbackSink: () -> MutableState<UiState>,
    private val repository: Repository,
    private val selectedChannelId: () -> String?,
) {

    fun updateSync(enabled: Boolean, url: String) {
        scope.launch {
            sync()?.update(enabled, url.trim())
            // The manager is fetched again after the update; if it is null, the status falls back
            // to a default AutoSyncState.
            syncStateMutable.value = buildState(sync()?.state?.value ?: AutoSyncState())
        }
    }

    fun syncEpgNow(baseDate: LocalDate) {
        val syncManager = sync() ?: return
        // Guide sync runs only when the requested date is today; any other date is ignored and
        // nothing is launched.
        if (!baseDate.isEqual(LocalDate.now())) return
        scope.launch { runSuspend(syncManager) }
    }

    private suspend fun runSuspend(syncManager: AutoSyncManager) {
        val result = syncManager.syncGuide()
        syncStateMutable.value = buildState(syncManager.state.value)
        // The sync status is published first, even when the result is then dropped because the
        // screen is not ready.
        if (playbackSink().value !is UiState.ReadyState) return
        if (result is SyncResult.Done) {
            playbackSink().value = repository.saveSection(
                selectedChannelId(),
                guideTitle(result.guide),
                sectionFor(result.guide),
            )
        }
    }

    fun runSync(syncScope: SyncScope, force: Boolean = false, quiet: Boolean = false) {
        val syncManager = sync() ?: return
        scope.launch { runSuspend(syncManager, force, quiet, syncScope) }
    }

    private suspend fun runSuspend(
        syncManager: AutoSyncManager,
        force: Boolean,
        quiet: Boolean,
        syncScope: SyncScope,
    ) {
        val result = syncManager.sync(publishChannels, force, quiet, syncScope)
        syncStateMutable.value = buildState(syncManager.state.value)
        // Readiness is checked once, right after the sync; the sink is fetched again for the
        // write.
        val readyState = playbackSink().value as? UiState.ReadyState
        when (result) {
            is SyncResult.Failed -> {
                if (readyState == null) return
                playbackSink().value = repository.saveSection(
                    selectedChannelId(),
                    strings().errorMessage(SettingsSection.PLAYLIST),
                    SettingsSection.PLAYLIST,
                )
            }
            is SyncResult.Done -> {
                if (readyState == null) return
                // Caches are cleared before the section is saved, so the saved screen state is
                // built after the cleared caches.
                repository.clearCaches()
                playbackSink().value = repository.saveSection(
                    selectedChannelId(),
                    guideTitle(result.guide),
                    sectionFor(result.guide),
                )
            }
            is SyncResult.Refused -> Unit
            SyncResult.AlreadyRunning -> Unit
            SyncResult.NoSource -> Unit
        }
    }
}
