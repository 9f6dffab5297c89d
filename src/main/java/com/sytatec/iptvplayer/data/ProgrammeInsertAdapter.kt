/*
 * Writes a ProgrammeEntity as a row of the programmes table. It uses an INSERT OR REPLACE with six
 * placeholders, which bind fills in column order.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class ProgrammeInsertAdapter internal constructor() : EntityInsertAdapter<ProgrammeEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `programmes` (`id`,`channelId`,`title`")
append(",`description`,`startsAtEpochMillis`,`endsAtEpochMillis`")
// nullif(?, 0) turns an id of 0 into NULL, which leaves the key to the database. Any other id,
// such as 42, is written as given and replaces a conflicting row with that id.
append(") VALUES (nullif(?, 0),?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: ProgrammeEntity) {
statement.bindLong(1, entity.id)
statement.bindText(2, entity.channelId)
statement.bindText(3, entity.title)
val _tmpDescription: String? = entity.description
if (_tmpDescription == null) {
statement.bindNull(4)
} else {
statement.bindText(4, _tmpDescription)
}
// Start and end times are epoch-millisecond Longs, bound without conversion.
statement.bindLong(5, entity.startsAtEpochMillis)
statement.bindLong(6, entity.endsAtEpochMillis)
}
}
