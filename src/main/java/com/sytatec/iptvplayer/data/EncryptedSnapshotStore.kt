package com.sytatec.iptvplayer.data

import com.sytatec.iptvplayer.security.CipherService

/** Replaces the stored snapshot, encrypted with [cipher], on every update. */
class EncryptedSnapshotStore(
    private val database: PlayerDatabase,
    private val cipher: CipherService
) : UpdateListener {
    /**
     * Every update overwrites the stored snapshot, so only the latest is kept.
     */
    override fun onUpdate(snapshot: PlaylistSnapshot) = database.snapshotDao().replace(snapshot, cipher)
}
