/*
 * Maps a MovieEntity onto one row of the movies table. createQuery returns an INSERT OR REPLACE
 * with nine placeholders, and bind fills indexes 1 to 9 in the column list's order, so the two
 * must change together. A conflicting row is replaced rather than rejected.
 */
package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class MovieInsertAdapter internal constructor() : EntityInsertAdapter<MovieEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `movies` (`id`,`position`,`title`,`groupName`,`streamUrlCiphertext`")
append(",`logoUrlCiphertext`,`year`,`tags`,`digest`) VALUES (?,?,?,?,?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: MovieEntity) {
statement.bindText(1, entity.id)
statement.bindLong(2, entity.position.toLong())
statement.bindText(3, entity.title)
statement.bindText(4, entity.groupName)
statement.bindText(5, entity.streamUrlCiphertext)
val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
if (_tmpLogoUrlCiphertext == null) {
statement.bindNull(6)
} else {
statement.bindText(6, _tmpLogoUrlCiphertext)
}
// year is a nullable Int: null binds SQL NULL, while a year such as 1999 binds as the Long 1999.
val _tmpYear: Int? = entity.year
if (_tmpYear == null) {
statement.bindNull(7)
} else {
statement.bindLong(7, _tmpYear.toLong())
}
// tags is non-null and is bound directly as a single text value.
statement.bindText(8, entity.tags)
val _tmpDigest: String? = entity.digest
if (_tmpDigest == null) {
statement.bindNull(9)
} else {
statement.bindText(9, _tmpDigest)
}
}
}
