/*
 * Each screen state of the player UI is one case of this sealed interface, so a `when` expression
 * over ViewState must cover pairing, loading, error and ready.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Catalogue
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.data.Programme
import com.sytatec.iptvplayer.sync.ImportProgress

sealed interface ViewState {
    data class Pairing(val code: String, val pairingUrl: String, val expiresAt: String) : ViewState
    data class Loading(val progress: ImportProgress? = null) : ViewState
    data class Error(val category: SettingsSection) : ViewState
    /**
     * Ready keeps the channel list while optionally carrying a failure section and count, so
     * content can stay on screen while a problem is reported alongside it.
     */
    data class Ready(
        val channels: List<ChannelListing>,
        val programmes: Map<String, List<Programme>>,
        val selectedChannelId: String?,
        val message: String? = null,
        val failure: SettingsSection? = null,
        val failureCount: Int = 0,
        val sourceName: String? = null,
        val catalogue: Catalogue = Catalogue(),
    ) : ViewState
}

/** The view model names the kind of a failure ErrorCategory. */
typealias ErrorCategory = SettingsSection
