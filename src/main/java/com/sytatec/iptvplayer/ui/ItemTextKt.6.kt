package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.text.AppLanguage
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.weather.WeatherPlace
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * For example, "5 Mar 14:07". The month abbreviation follows the default locale.
 */
private val dateTimeFormat = DateTimeFormatter.ofPattern("d MMM HH:mm")

@Composable
private fun SettingsContent(
    refreshState: RefreshUi,
    onSyncAll: () -> Unit,
    onTestRemote: () -> Unit,
    onToggleFullscreen: () -> Unit,
    onSelectInterval: (RefreshInterval) -> Unit,
    onSelectSync: (SyncScope) -> Unit,
    hiddenGroups: HiddenGroups,
    onUnhideGroup: (String) -> Unit,
    sourcesUi: SourcesUi,
    sourceActions: SourceActions,
    onCheckUpdates: (SourceRow) -> Unit,
    playbackSettings: PlaybackSettings,
    onPlaybackChange: (PlaybackSettings) -> Unit,
    theme: AppTheme,
    onThemeChange: (AppTheme) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    onRemoteGuideChange: () -> Unit,
    weatherText: String,
    onWeatherSearch: suspend (String) -> List<WeatherPlace>,
    onWeatherSelect: (WeatherPlace) -> Unit,
    startFocusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    // Arguments are positional, so their order must match SettingsPanelContent's parameters.
    SettingsPanelContent(refreshState, onSyncAll, onTestRemote, onToggleFullscreen, onSelectInterval, onSelectSync, hiddenGroups, onUnhideGroup, sourcesUi, sourceActions, onCheckUpdates, playbackSettings, onPlaybackChange, theme, onThemeChange, language, onLanguageChange, onRemoteGuideChange, weatherText, onWeatherSearch, onWeatherSelect, startFocusRequester, modifier)
}


@Composable
private fun RemoteKeysSection(settings: RemoteMapping, onSettings: (RemoteMapping) -> Unit) {
    // Action currently waiting for a key press, and the action that keeps focus afterwards
    var listeningAction by remember { mutableStateOf<RemoteAction?>(null) }
    var focusedAction by remember { mutableStateOf(RemoteAction.entries.first()) }
    RemoteSettingsSection(
        settings = settings,
        listeningAction = listeningAction,
        focusedAction = focusedAction,
        onActionClick = { action -> listeningAction = if (listeningAction == action) null else action },
        onKeyCaptured = { action, key ->
            onSettings(settings.withKey(action, key))
            listeningAction = null
            focusedAction = action
        },
        onReset = {
            onSettings(RemoteMapping())
            listeningAction = null
            focusedAction = RemoteAction.entries.first()
        }
    )
}

@Composable
private fun StatusRow(
    title: String,
    value: String,
    onClick: () -> Unit,
    testTag: String,
    enabled: Boolean = true,
    focusRequester: FocusRequester = FocusRequester.Default
) {
    FocusableText(title, value, enabled, focusRequester, onClick)
}

@Composable
private fun ToggleRow(
    label: String,
    value: String,
    checked: Boolean,
    focusRequester: FocusRequester,
    onToggle: (Boolean) -> Unit
) {
    FocusableText(label, value, true, focusRequester) { onToggle(true) }
}


@Composable
private fun WeatherSearchRow(current: String, searchResults: suspend (String) -> List<WeatherPlace>, onChanged: (WeatherPlace?) -> Unit) {
    // Opens in search mode only when no place is set yet. It is not keyed on current, so later
    // changes keep the open or closed state.
    var searching by remember { mutableStateOf(current.isEmpty()) }
    // Keyed on current, so choosing or clearing a place starts the next search with an empty query
    // and no results.
    var query by remember(current) { mutableStateOf("") }
    var results by remember(current) { mutableStateOf<List<WeatherPlace>?>(null) }
    val scope = rememberCoroutineScope()
    var job by remember { mutableStateOf<Job?>(null) }
    // Also cancels the running lookup, so a late reply cannot refill results after the search is
    // closed.
    fun cancelSearch() {
        job?.cancel(); job = null; searching = false; query = ""; results = null
    }
    suspend fun search() {
        results = searchResults(query)
    }
    FocusableText("Laikapstākļu vieta", current, true, onClick = { if (searching) cancelSearch() else searching = true })
    // Cancels any lookup still running before starting a new one, so a slower, older query cannot
    // overwrite newer results. Typed text is capped at 80 characters.
    if (searching) weatherCitySearch(query, { job?.cancel(); job = scope.launch { search() } }, { query = it.take(80) }, results, {
        onChanged(null); cancelSearch()
    }) { onChanged(it); cancelSearch() }
}
