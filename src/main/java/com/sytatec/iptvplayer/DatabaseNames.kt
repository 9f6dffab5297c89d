/*
 * Derives per-source database names after validating the source id; the "default" source keeps the
 * unsuffixed name, while any other id is appended, so id x gives player-x.db or base-x.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.StoredSource

object DatabaseNames {
    fun databaseFileName(sourceId: String): String {
        require(StoredSource.isValidId(sourceId)) { "Invalid source id" }
        if (sourceId == "default") return "player.db"
        return "player-$sourceId.db"
    }

    fun suffixedDatabaseName(base: String, sourceId: String): String {
        require(StoredSource.isValidId(sourceId)) { "Invalid source id" }
        if (sourceId == "default") return base
        return "$base-$sourceId"
    }
}
