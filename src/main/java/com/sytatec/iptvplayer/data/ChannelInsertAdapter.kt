/*
 * Turns a ChannelEntity into one row of the channels table for Room's insert machinery.
 * createQuery supplies an INSERT OR REPLACE statement with twelve positional placeholders, and
 * bind fills them from one entity. Room prepares the statement from createQuery and calls bind for
 * each entity, so the placeholder indexes in bind must follow the column list exactly. Because of
 * OR REPLACE, a row that conflicts with an existing key or unique constraint replaces the old row
 * instead of failing the insert.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class ChannelInsertAdapter internal constructor() : EntityInsertAdapter<ChannelEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
// The order of this column list sets the 1-based indexes used in bind, so any column change must
// update both places.
append("INSERT OR REPLACE INTO `channels` (`id`,`position`,`name`,`groupName`,`streamUrlCiphertext`")
append(",`logoUrlCiphertext`,`epgId`,`favorite`,`lastWatchedAtEpochMillis`,`digest`")
append(",`catchup`,`catchupDays`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: ChannelEntity) {
statement.bindText(1, entity.id)
// position is an Int widened to Long, because SQLiteStatement binds integers only as 64-bit
// values.
statement.bindLong(2, entity.position.toLong())
statement.bindText(3, entity.name)
statement.bindText(4, entity.groupName)
statement.bindText(5, entity.streamUrlCiphertext)
// Nullable fields bind SQL NULL at their own index instead of being skipped, so every placeholder
// gets a value.
val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
if (_tmpLogoUrlCiphertext == null) {
statement.bindNull(6)
} else {
statement.bindText(6, _tmpLogoUrlCiphertext)
}
val _tmpEpgId: String? = entity.epgId
if (_tmpEpgId == null) {
statement.bindNull(7)
} else {
statement.bindText(7, _tmpEpgId)
}
// SQLite has no boolean type, so favorite is stored as 1 when true and 0 when false.
val _tmp: Int = if (entity.favorite) 1 else 0
statement.bindLong(8, _tmp.toLong())
val _tmpLastWatchedAtEpochMillis: Long? = entity.lastWatchedAtEpochMillis
if (_tmpLastWatchedAtEpochMillis == null) {
statement.bindNull(9)
} else {
statement.bindLong(9, _tmpLastWatchedAtEpochMillis)
}
val _tmpDigest: String? = entity.digest
if (_tmpDigest == null) {
statement.bindNull(10)
} else {
statement.bindText(10, _tmpDigest)
}
val _tmp_1: Int = if (entity.catchup) 1 else 0
statement.bindLong(11, _tmp_1.toLong())
val _tmpCatchupDays: Int? = entity.catchupDays
if (_tmpCatchupDays == null) {
statement.bindNull(12)
} else {
statement.bindLong(12, _tmpCatchupDays.toLong())
}
}
}
