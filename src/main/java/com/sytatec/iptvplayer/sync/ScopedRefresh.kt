package com.sytatec.iptvplayer.sync

// A refresh touched one slice of the library. `failure` is why it failed, or null.
data class ScopedRefresh(
    val scope: SyncScope,
    val at: Long,
    val failure: String? = null,
)
