package com.sytatec.iptvplayer.sync

// What a sync is doing right now.
sealed interface SyncState {

    // Nothing in flight.
    data object Idle : SyncState

    // A sync is pulling. [progress] is the importer's own progress signal; it is
    // null while none is known, so callers must not assume a value.
    data class Running(
        val progress: ImportProgress? = null,
        // What this is pulling.
        val scope: SyncScope = SyncScope.EVERYTHING,
    ) : SyncState
}
