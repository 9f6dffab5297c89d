/*
 * Lists the settings sections in declaration order and maps each one to its localized label from
 * AppStrings.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.ui.text.AppStrings

enum class SettingsCategory {
    UPDATES, PLAYLISTS, PLAYBACK, REMOTE, HIDDEN, APPEARANCE, LANGUAGE;

    /**
     * The when covers every constant, so a new constant won't compile until it gets a label;
     * UPDATES uses the channels-and-guide label.
     */
    fun getLabel(strings: AppStrings) = when (this) {
        UPDATES -> strings.channelsAndGuideLabel()
        PLAYLISTS -> strings.playlistsLabel()
        PLAYBACK -> strings.playbackLabel()
        REMOTE -> strings.remoteLabel()
        HIDDEN -> strings.hiddenGroupsLabel()
        APPEARANCE -> strings.appearanceLabel()
        LANGUAGE -> strings.languageLabel()
    }
}
