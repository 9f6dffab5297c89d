/*
 * Defines the contract for importing a playlist and its guide, where only the playlist import must
 * be written; the rest default to a skipped guide, null results and calls that do nothing.
 */
package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.ImportDelta

// Imports a playlist and its guide. Everything but [import] has a do-nothing default.
interface PlaylistImporter {

    suspend fun import(
        name: String,
        source: PlaylistSource,
        onProgress: (ImportProgress) -> Unit = {},
        onDone: () -> Unit = {},
    ): ImportOutcome

    /**
     * Unless overridden, returns SKIPPED without reading source or calling onProgress.
     */
    suspend fun importGuide(
        source: PlaylistSource,
        onProgress: (ImportProgress) -> Unit = {},
    ): ImportOutcome = ImportOutcome.SKIPPED

    fun lastDelta(): ImportDelta? = null

    fun lastReport(): GuideReport? = null

    fun nextImport(force: Boolean = false, withGuide: Boolean = false) {
    }

    fun setScope(scope: SyncScope) {
    }
}
