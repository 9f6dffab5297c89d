package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.security.StoredPairing

// What the pairing window is doing right now.
sealed interface PairingState {

    // Nothing received yet. [pairing] is what the window shows.
    data class AwaitingPairing(val pairing: StoredPairing) : PairingState

    // Ours was imported. [guide] is how the guide import went. [switchedTo] is
    // null when the playlist already in use was kept.
    data class Imported(
        val guide: ImportOutcome,
        val switchedTo: String? = null,
    ) : PairingState

    // Adding a playlist would replace [replaces] with [with]; this waits for the
    // user to confirm.
    data class ConfirmReplace(val replaces: String, val with: String) : PairingState

    // Nothing came through and no import ran.
    data object NoChange : PairingState
}
