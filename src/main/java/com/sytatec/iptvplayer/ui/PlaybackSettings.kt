package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode

/**
 * The settings the user can tune from inside the player.
 */
data class PlaybackSettings(
    /** Resume the channel that was open last time whenever the player starts fresh. */
    val startLastChannel: Boolean = true,
    /** Preferred audio language; null means the media default. */
    val audioLanguage: String? = null,
    val subtitleLanguage: String? = null,
    val buffer: BufferProfile = BufferProfile.NORMAL,
    val remote: RemoteMapping = RemoteMapping(),
    /** How the display's frame rate is matched to the stream's. */
    val frameRateMatching: SeamlessMode = SeamlessMode.SEAMLESS,
)
