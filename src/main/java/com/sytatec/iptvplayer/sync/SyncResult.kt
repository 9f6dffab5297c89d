package com.sytatec.iptvplayer.sync

/** Why a coordinated run stopped. */
sealed interface SyncResult {
    /** Another sync is already running. */
    data object AlreadyRunning : SyncResult

    /** No source is configured. */
    data object NoSource : SyncResult

    /** The sync failed for [reason]. */
    data class Failed(val reason: String) : SyncResult

    /** The sync was refused: it would remove [wouldRemove] of [of] items. */
    data class Refused(val wouldRemove: Int, val of: Int) : SyncResult

    /** Ran to the end; [guide] is the outcome of the guide import. */
    data class Done(
        val guide: ImportOutcome,
    ) : SyncResult
}
