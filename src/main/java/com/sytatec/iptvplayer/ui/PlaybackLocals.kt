package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.PointerIconState
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.playback.PlayerState

/** What the player is doing, as the window's screens read it. */
val LocalPlaybackState: ProvidableCompositionLocal<PlayerState> = staticCompositionLocalOf { PlayerState.defaultState }

/** The playback settings as the screens under AppContent read them. */
val LocalPlaybackConfig: ProvidableCompositionLocal<PlaybackSettings> = staticCompositionLocalOf { PlaybackSettings() }

/** Looks up the stream address of a title or channel; resolves nothing outside AppContent. */
val LocalMediaUrlResolver: ProvidableCompositionLocal<suspend (ContentId) -> String?> =
    staticCompositionLocalOf { { null } }

/** Receives the groups a screen asks to show. */
val LocalGroupSelection: ProvidableCompositionLocal<(List<String>) -> Unit> = staticCompositionLocalOf { {} }

/** True while the player overlay covers the main screen. */
val LocalPlayerOverlayVisible: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

/** Receives the recent channels each time Home is entered. */
val LocalRecentChannelsSink: ProvidableCompositionLocal<(List<ChannelListing>) -> Unit> =
    staticCompositionLocalOf { {} }

/** The pointer over the picture, hidden while nothing but video is on screen. */
val LocalImmersiveMode: ProvidableCompositionLocal<PointerIconState> = staticCompositionLocalOf { PointerIconState() }
