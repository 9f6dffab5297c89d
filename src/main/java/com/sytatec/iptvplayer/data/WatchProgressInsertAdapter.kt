/*
 * Saves a WatchProgressEntity into watch_progress with an INSERT OR REPLACE of four non-null
 * values bound in column order. A row that conflicts on a key is overwritten rather than causing a
 * failure.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class WatchProgressInsertAdapter internal constructor() : EntityInsertAdapter<WatchProgressEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `watch_progress` (`contentId`,`positionMillis`,`durationMillis`")
append(",`updatedAtEpochMillis`")
append(") VALUES (?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
statement.bindText(1, entity.contentId)
// Position, duration and update time are Long millisecond values, bound as they are with no
// conversion.
statement.bindLong(2, entity.positionMillis)
statement.bindLong(3, entity.durationMillis)
statement.bindLong(4, entity.updatedAtEpochMillis)
}
}
