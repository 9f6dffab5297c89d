package com.sytatec.iptvplayer.ui

import android.content.Context
import com.sytatec.iptvplayer.playback.BufferProfile
import com.sytatec.iptvplayer.playback.SeamlessMode

/**
 * Persists [PlaybackSettings] via plain [SharedPreferences]. Defaults are applied for anything
 * missing.
 *
 * A remote button set to its own default is not stored as an override — "nothing set" and
 * "default" read the same — so the saved keys stay a map of *deliberate* differences.
 */
class PlaybackSettingsStore(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(
        "signal-flow-playback",
        Context.MODE_PRIVATE,
    )

    fun load(): PlaybackSettings {
        val mapping = RemoteKey.let { lookup ->
            RemoteButton.entries.fold(RemoteMapping()) { mapping, button ->
                val chosen = lookup.findByLabel(preferences.getString(remoteKey(button), null))
                // A stored name that no longer parses, or an action withAction rejects, leaves
                // that button on its default rather than failing the load.
                if (chosen == null) mapping else mapping.withAction(button, chosen) ?: mapping
            }
        }
        return PlaybackSettings(
            startLastChannel = preferences.getBoolean(KEY_START_LAST_CHANNEL, true),
            audioLanguage = preferences.getString(KEY_AUDIO_LANGUAGE, null),
            subtitleLanguage = preferences.getString(KEY_SUBTITLE_LANGUAGE, null),
            buffer = preferences.getString(KEY_BUFFER, null)
                ?.let { stored -> BufferProfile.entries.firstOrNull { it.name == stored } }
                ?: BufferProfile.NORMAL,
            remote = mapping,
            frameRateMatching = loadFrameRateMatching(),
        )
    }

    /**
     * Reads the frame-rate matching mode, falling back to the legacy boolean when no valid mode
     * is stored.
     */
    private fun loadFrameRateMatching(): SeamlessMode {
        preferences.getString(KEY_FRAME_RATE_MATCHING, null)?.let { stored ->
            SeamlessMode.entries.firstOrNull { it.name == stored }?.let { return it }
        }
        // The legacy flag defaults to true, so a store holding neither key reads SEAMLESS,
        // matching the PlaybackSettings default.
        return if (preferences.getBoolean(KEY_MATCH_FRAME_RATE, true)) {
            SeamlessMode.SEAMLESS
        } else {
            SeamlessMode.OFF
        }
    }

    fun save(settings: PlaybackSettings) {
        // All keys go into one editor, so a save lands as a whole; apply() writes to disk
        // asynchronously.
        preferences.edit().apply {
            putBoolean(KEY_START_LAST_CHANNEL, settings.startLastChannel)
            putString(KEY_FRAME_RATE_MATCHING, settings.frameRateMatching.name)
            // Once the mode string is written, the legacy flag is dropped so the fallback only
            // serves stores never saved since.
            remove(KEY_MATCH_FRAME_RATE)
            // A null language is stored as null and reads back as null, meaning the media default.
            putString(KEY_AUDIO_LANGUAGE, settings.audioLanguage)
            putString(KEY_SUBTITLE_LANGUAGE, settings.subtitleLanguage)
            putString(KEY_BUFFER, settings.buffer.name)
            RemoteButton.entries.forEach { button ->
                val chosen = settings.remote.actionFor(button)
                // Saving a default removes the key, so changing a button's default later also
                // moves buttons never customised.
                if (chosen == button.defaultAction) remove(remoteKey(button))
                else putString(remoteKey(button), chosen.label)
            }
        }.apply()
    }

    private fun remoteKey(button: RemoteButton) = KEY_REMOTE_PREFIX + button.prefSuffix()

    private companion object {
        const val KEY_START_LAST_CHANNEL = "start_last_channel"

        /** The legacy boolean. Read as a fallback, then removed on save. */
        const val KEY_MATCH_FRAME_RATE = "match_frame_rate"
        const val KEY_FRAME_RATE_MATCHING = "frame_rate_matching"
        const val KEY_AUDIO_LANGUAGE = "audio_language"
        const val KEY_SUBTITLE_LANGUAGE = "subtitle_language"
        const val KEY_BUFFER = "buffer"
        const val KEY_REMOTE_PREFIX = "remote_"
    }
}
