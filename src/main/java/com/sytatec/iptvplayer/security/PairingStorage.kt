/*
 * Declares reads and writes for the device token, the active pairing and a list of saved playlist
 * sources, one of them selected by id, plus calls that clear or reset this state.
 */
package com.sytatec.iptvplayer.security

import com.sytatec.iptvplayer.api.model.PlaylistSource

/** The device's pairing credentials and its saved playlist sources. */
interface PairingStorage {
    val deviceToken: String?
    fun saveToken(token: String)
    val activePairing: StoredPairing?
    fun saveActivePairing(pairing: StoredPairing)
    fun clearActivePairing()
    val source: StoredSource?
    fun saveSource(name: String, source: PlaylistSource)
    val sources: List<StoredSource>
    val activeSourceId: String
    fun selectSource(id: String)
    fun restoreSource(source: StoredSource)
    fun deleteSource(id: String)
    fun clearPairingState()
    fun resetAll()
}
