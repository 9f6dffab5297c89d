/*
 * Maps an EpisodeEntity onto one row of the episodes table. createQuery yields an INSERT OR
 * REPLACE with eleven placeholders, and bind fills them by index in the same order as the column
 * list. A conflicting existing row is replaced instead of failing the insert.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class EpisodeInsertAdapter internal constructor() : EntityInsertAdapter<EpisodeEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `episodes` (`id`,`position`,`seriesId`,`seriesTitle`,`season`")
append(",`number`,`title`,`groupName`,`streamUrlCiphertext`,`logoUrlCiphertext`")
append(",`digest`) VALUES (?,?,?,?,?,?,?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: EpisodeEntity) {
statement.bindText(1, entity.id)
statement.bindLong(2, entity.position.toLong())
statement.bindText(3, entity.seriesId)
statement.bindText(4, entity.seriesTitle)
// Season and episode number are Int values widened to Long, for example season 2 binds as 2L.
statement.bindLong(5, entity.season.toLong())
statement.bindLong(6, entity.number.toLong())
// title is optional: null becomes SQL NULL, and any other string is bound as text.
val _tmpTitle: String? = entity.title
if (_tmpTitle == null) {
statement.bindNull(7)
} else {
statement.bindText(7, _tmpTitle)
}
statement.bindText(8, entity.groupName)
statement.bindText(9, entity.streamUrlCiphertext)
val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
if (_tmpLogoUrlCiphertext == null) {
statement.bindNull(10)
} else {
statement.bindText(10, _tmpLogoUrlCiphertext)
}
val _tmpDigest: String? = entity.digest
if (_tmpDigest == null) {
statement.bindNull(11)
} else {
statement.bindText(11, _tmpDigest)
}
}
}
