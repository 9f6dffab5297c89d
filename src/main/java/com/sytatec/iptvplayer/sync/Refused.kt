package com.sytatec.iptvplayer.sync

// A pull that was refused because it would have removed [wouldRemove] of [of] rows
// from the row set [scope].
data class Refused(
    // How many rows the pull would have removed.
    val wouldRemove: Int,
    // The row count they would have been removed out of.
    val of: Int,
    // Which row set this is about.
    val scope: SyncScope = SyncScope.EVERYTHING,
)
