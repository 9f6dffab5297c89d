/*
 * Maps a SeriesEntity to one row of the series table. createQuery returns an INSERT OR REPLACE
 * with seven placeholders, and bind fills them in the same column order. A conflicting row is
 * replaced instead of making the insert fail.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class SeriesInsertAdapter internal constructor() : EntityInsertAdapter<SeriesEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `series` (`id`,`position`,`title`,`groupName`,`coverUrlCiphertext`")
append(",`providerSeriesId`,`digest`) VALUES (?,?,?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: SeriesEntity) {
statement.bindText(1, entity.id)
statement.bindLong(2, entity.position.toLong())
statement.bindText(3, entity.title)
statement.bindText(4, entity.groupName)
// Cover URL, provider series id and digest are optional. Each one binds SQL NULL at its index (5,
// 6 or 7) when null, and otherwise binds its text.
val _tmpCoverUrlCiphertext: String? = entity.coverUrlCiphertext
if (_tmpCoverUrlCiphertext == null) {
statement.bindNull(5)
} else {
statement.bindText(5, _tmpCoverUrlCiphertext)
}
val _tmpProviderSeriesId: String? = entity.providerSeriesId
if (_tmpProviderSeriesId == null) {
statement.bindNull(6)
} else {
statement.bindText(6, _tmpProviderSeriesId)
}
val _tmpDigest: String? = entity.digest
if (_tmpDigest == null) {
statement.bindNull(7)
} else {
statement.bindText(7, _tmpDigest)
}
}
}
