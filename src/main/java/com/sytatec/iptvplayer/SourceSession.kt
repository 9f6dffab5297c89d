package com.sytatec.iptvplayer

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.sytatec.iptvplayer.playback.mpv.MpvPlayer
import com.sytatec.iptvplayer.ui.HiddenGroupsStore
import com.sytatec.iptvplayer.ui.PlayerViewModel
import com.sytatec.iptvplayer.ui.text.AppStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * What belongs to the active source: its view model, its hidden groups and the controller over
 * them, on the app's one container and player.
 */
class SourceSession(
    container: AppContainer,
    context: Context,
    build: AppBuild,
    scope: CoroutineScope,
    player: MpvPlayer,
    strings: () -> AppStrings,
) {
    val hiddenGroupsStore = HiddenGroupsStore(
        context,
        DatabaseNames.suffixedDatabaseName("signal-flow-groups", container.settingsStore.activeSourceId),
    )
    val viewModel = PlayerViewModel(
        pairingSync = container.syncManager,
        credentials = container.settingsStore,
        importer = container.sync,
        repository = container.repository,
        installationId = container.installationId,
        appVersion = build.versionName,
        onReady = { container.startSession(scope) },
        syncClient = container.worker,
        onSourceRemoved = container::removeSource,
        onSourceRenamed = container::updateSourceId,
        strings = strings,
        licence = container.licenceManager,
    )
    /** The controller's own work, ended with the session while the app's scope goes on. */
    private val controllerScope = CoroutineScope(scope.coroutineContext + Job(scope.coroutineContext.job))
    val controller = PlayerController(viewModel = viewModel, player = player, scope = controllerScope)

    /** Leaves the source as closing the window does: the position saved, the stream stopped, the work ended. */
    fun close() {
        controller.close()
        controllerScope.cancel()
        viewModel.viewModelScope.cancel()
    }
}

/**
 * The session of the active source. A switch its view model publishes closes it, and the
 * session that [open] makes for the new active source takes its place.
 */
fun CoroutineScope.followActiveSource(open: () -> SourceSession): StateFlow<SourceSession> {
    val session = MutableStateFlow(open())
    launch {
        while (isActive) {
            session.value.viewModel.switchedSourceId.filterNotNull().first()
            session.value.close()
            session.value = open()
        }
    }
    return session
}
