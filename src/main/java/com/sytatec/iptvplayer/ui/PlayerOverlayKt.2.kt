package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.PastProgramme
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.playback.OnOffState
import java.time.Instant

/** Formats a millisecond duration as `H:MM:SS` or `M:SS`. */
fun formatDuration(millis: Long): String {
    // Integer division drops partial seconds, so anything under 1000 ms shows as "0:00". For
    // example, 3_725_000 ms gives "1:02:05" and 65_000 ms gives "1:05".
    val totalSeconds = millis / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // The hours field appears only from 3600 s up, and minutes are zero-padded only when hours are
    // shown.
    return if (hours > 0) {
        "$hours:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    } else {
        "$minutes:${seconds.toString().padStart(2, '0')}"
    }
}

private const val POSITION_POLL_MS = 500L
const val SEEK_STEP_MS = 10_000L

private const val FLASH_DURATION_MS = 5_000L

private val menuKey = Key(175)
/**
 * This must be assigned before it is first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
private lateinit var CONTROL_KEYS: Set<Key>

private const val noIndex = -1

private fun noOp() {}
private fun onSeekTo(positionMs: Long) {}
private fun onItemSelected(channel: ChannelListing) {}
private fun onItemLongPressed(channel: ChannelListing) {}
private fun onPastProgrammeClicked(programme: PastProgramme) {}
private fun onChannelSelected(mode: ScaleMode) {}
private fun onArchiveProgrammeSelected(onClose: () -> Unit, onPlay: (PastProgramme) -> Unit, chosen: PastProgramme) {
  // The archive is closed before playback of the chosen programme starts.
  onClose()
  onPlay(chosen)
}
private fun onQueryChanged(query: String) {}
private fun onRetry() {}

// Applies a top bar action to the overlay state.
private fun handleTopBarAction(
    currentChannel: ChannelListing?,
    onReload: (ChannelListing) -> Unit,
    onShowMenu: () -> Unit,
    recentChannels: List<ChannelListing>,
    onChannelPicked: (ChannelListing) -> Unit,
    inPictureInPicture: Boolean,
    onEnterPictureInPicture: () -> Unit,
    archive: MutableState<List<PastProgramme>>,
    screen: MutableState<PanelState>,
    menuExpanded: MutableState<Boolean>,
    action: TopBarAction,
) {
    when (action) {
        TopBarAction.RELOAD -> if (currentChannel != null) {
            onReload(currentChannel)
        }
        TopBarAction.ARCHIVE -> {
            // The list is emptied before the archive panel opens, so entries from an earlier load
            // are not shown.
            setArchive(archive, emptyList())
            setScreen(screen, PanelState.ARCHIVE)
        }
        TopBarAction.MENU -> {
            onShowMenu()
            setExpanded(menuExpanded, true)
        }
        TopBarAction.PREVIOUS -> {
            // With no recent channels nothing is picked, but the banner is still shown.
            recentChannels.firstOrNull()?.let { onChannelPicked(it) }
            setScreen(screen, PanelState.BANNER)
        }
        TopBarAction.PICTURE_IN_PICTURE -> if (!inPictureInPicture) {
            onEnterPictureInPicture()
        }
    }
}

private fun seekBy(
    onSeek: (Int) -> Unit,
    query: MutableState<String?>,
    screen: MutableState<PanelState>,
    steps: Int,
) {
    // The search query is cleared and the banner shown before seeking, so the seek feedback is
    // visible. A step is -1 for back and 1 for forward.
    setQuery(query, null)
    setScreen(screen, PanelState.BANNER)
    onSeek(steps)
}

// Applies a remote key press to the overlay state.
private fun handleRemoteKey(
    visibleChannels: List<ChannelListing>,
    onShowMenu: () -> Unit,
    currentChannel: ChannelListing?,
    onReload: (ChannelListing) -> Unit,
    onPlayPause: () -> Unit,
    subtitleState: () -> OnOffState,
    onSeek: (Int) -> Unit,
    query: MutableState<String?>,
    screen: MutableState<PanelState>,
    index: MutableState<Int>,
    menuExpanded: MutableState<Boolean>,
    recentChannels: List<ChannelListing>,
    onChannelPicked: (ChannelListing) -> Unit,
    inPictureInPicture: Boolean,
    onEnterPictureInPicture: () -> Unit,
    archive: MutableState<List<PastProgramme>>,
    deadline: MutableState<Long?>,
    key: RemoteKey,
) {
    when (key) {
        RemoteKey.NONE -> Unit
        RemoteKey.SEEK_BACK -> seekBy(onSeek, query, screen, -1)
        RemoteKey.SEEK_FORWARD -> seekBy(onSeek, query, screen, 1)
        // The list panel is opened only when there are channels to show, so an empty list is never
        // displayed.
        RemoteKey.LIST -> if (visibleChannels.isNotEmpty()) {
            setQuery(query, null)
            setScreen(screen, PanelState.LIST)
        }
        RemoteKey.INFO -> {
            setQuery(query, null)
            setScreen(screen, PanelState.INFO)
        }
        RemoteKey.ACTIONS -> {
            setQuery(query, null)
            // The highlight is reset to the first entry each time the actions panel opens.
            setIndex(index, 0)
            setScreen(screen, PanelState.ACTIONS)
        }
        RemoteKey.MENU -> {
            onShowMenu()
            setExpanded(menuExpanded, true)
        }
        RemoteKey.PREVIOUS -> handleTopBarAction(
            currentChannel,
            onReload,
            onShowMenu,
            recentChannels,
            onChannelPicked,
            inPictureInPicture,
            onEnterPictureInPicture,
            archive,
            screen,
            menuExpanded,
            TopBarAction.PREVIOUS,
        )
        RemoteKey.RELOAD -> {
            if (currentChannel != null) {
                onReload(currentChannel)
            }
            // The banner is shown even when there is no channel to reload.
            setScreen(screen, PanelState.BANNER)
        }
        RemoteKey.PLAY_PAUSE -> onPlayPause()
        // The deadline is stamped with the current wall-clock time only when subtitles report
        // NONE. Other states leave it untouched.
        RemoteKey.SUBTITLES -> if (subtitleState() == OnOffState.NONE) {
            setDeadline(deadline, System.currentTimeMillis())
        }
    }
}

private data class BindEffect(val effect: ToggleState?) : DisposableEffectResult {
  /**
   * This undoes what bindToggle set, clearing pending when the effect leaves. A null toggle makes
   * both steps do nothing.
   */
  override fun dispose() {
    effect?.setPending(false)
  }
}

private fun DisposableEffectScope.bindToggle(toggle: ToggleState?, pending: Boolean): DisposableEffectResult {
  toggle?.setPending(pending)
  return BindEffect(toggle)
}

private fun defaultPlaybackState() = OnOffState.NONE

/**
 * A null programme yields null rather than a fraction.
 */
private fun Programme?.computeProgress(now: Instant) = this?.progressFraction(now)

private fun touchStamp(stamp: MutableState<Instant>) {
  setStamp(stamp, Instant.now())
}

private fun hidePanel(screen: MutableState<PanelState>, query: MutableState<String?>) {
  // Hiding the panel also drops any search query, so reopening starts empty.
  setScreen(screen, PanelState.HIDDEN)
  setQuery(query, null)
}

// Back press: collapses the menu first, otherwise closes the open panel or leaves.
private fun handleBack(
    onClosePanel: () -> Unit,
    onExit: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    screen: MutableState<PanelState>,
) {
  // The expanded menu is collapsed first, so a back press with the menu open neither closes the
  // panel nor exits.
  if (getExpanded(menuExpanded)) {
    setExpanded(menuExpanded, false)
  } else if (getScreen(screen).isOpen) {
    onClosePanel()
  } else {
    onExit()
  }
}

private fun clearDeadline(deadline: MutableState<Long?>) {
  setDeadline(deadline, null)
}

private fun closeMenu(menuExpanded: MutableState<Boolean>) {
  setExpanded(menuExpanded, false)
}

private fun invokeCallback(callback: () -> Unit) {
  callback()
}

// Shows the banner and switches only when another channel was chosen.
private fun onChannelChosen(
    currentChannel: ChannelListing?,
    onChannelPicked: (ChannelListing) -> Unit,
    screen: MutableState<PanelState>,
    chosen: ChannelListing,
) {
  setScreen(screen, PanelState.BANNER)
  // Picking the channel that is already playing only shows the banner and does not restart
  // playback. With no current channel, any choice is passed on.
  if (chosen.id != currentChannel?.id) {
    onChannelPicked(chosen)
  }
}

private fun invokeHandler(handler: () -> Unit) {
  handler()
}

private fun getScreen(state: MutableState<PanelState>): PanelState = state.value

private fun setScreen(state: MutableState<PanelState>, v: PanelState) {
  state.value = v
}

private fun getStamp(state: MutableState<Instant>): Instant = state.value

private fun setStamp(state: MutableState<Instant>, v: Instant) {
  state.value = v
}

private fun getExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setExpanded(state: MutableState<Boolean>, v: Boolean) {
  state.value = v
}

private fun getQuery(state: MutableState<String?>): String? = state.value

private fun setQuery(state: MutableState<String?>, v: String?) {
  state.value = v
}

private fun getIndex(state: MutableState<Int>): Int = state.value

private fun setIndex(state: MutableState<Int>, v: Int) {
  state.value = v
}

private fun getDeadline(state: MutableState<Long?>): Long? = state.value

private fun setDeadline(state: MutableState<Long?>, v: Long?) {
  state.value = v
}

private fun getArchive(state: MutableState<List<PastProgramme>>): List<PastProgramme> = state.value

private fun setArchive(state: MutableState<List<PastProgramme>>, v: List<PastProgramme>) {
  state.value = v
}

private fun getArchiveOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setArchiveOpen(state: MutableState<Boolean>, v: Boolean) {
  state.value = v
}
