package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CLASS_NAME_INCORRECT", "LocalVariableName", "LocalVariableType", "RedundantNullable", "RemoveRedundantQualifierName", "RemoveSingleExpressionStringTemplate", "SpellCheckingInspection", "SYNTAX", "UNCHECKED_CAST", "UnusedImports", "UNUSED_VARIABLE")
class PlaylistInsertAdapter internal constructor() : EntityInsertAdapter<PlaylistEntity>() {
override fun createQuery(): String {
val _stmt: String = buildString {
append("INSERT OR REPLACE INTO `playlists` (`id`,`name`,`epgUrlCiphertext`,`playlistEtag`")
append(",`playlistLastModified`,`guideEtag`,`guideLastModified`,`playlistUrlCheck`")
append(",`guideUrlCheck`,`keyCheck`) VALUES (?,?,?,?,?,?,?,?,?,?)")
}
return _stmt
}

override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
// The Int id is bound as a Long. The default 0 binds as 0, not NULL, so it names a concrete row.
statement.bindLong(1, entity.id.toLong())
statement.bindText(2, entity.name)
// Indexes 3 through 10 are all nullable strings and are handled the same way: null binds SQL NULL
// at that index, and anything else binds as text.
val _tmpEpgUrlCiphertext: String? = entity.epgUrlCiphertext
if (_tmpEpgUrlCiphertext == null) {
statement.bindNull(3)
} else {
statement.bindText(3, _tmpEpgUrlCiphertext)
}
val _tmpPlaylistEtag: String? = entity.playlistEtag
if (_tmpPlaylistEtag == null) {
statement.bindNull(4)
} else {
statement.bindText(4, _tmpPlaylistEtag)
}
val _tmpPlaylistLastModified: String? = entity.playlistLastModified
if (_tmpPlaylistLastModified == null) {
statement.bindNull(5)
} else {
statement.bindText(5, _tmpPlaylistLastModified)
}
val _tmpGuideEtag: String? = entity.guideEtag
if (_tmpGuideEtag == null) {
statement.bindNull(6)
} else {
statement.bindText(6, _tmpGuideEtag)
}
val _tmpGuideLastModified: String? = entity.guideLastModified
if (_tmpGuideLastModified == null) {
statement.bindNull(7)
} else {
statement.bindText(7, _tmpGuideLastModified)
}
val _tmpPlaylistUrlCheck: String? = entity.playlistUrlCheck
if (_tmpPlaylistUrlCheck == null) {
statement.bindNull(8)
} else {
statement.bindText(8, _tmpPlaylistUrlCheck)
}
val _tmpGuideUrlCheck: String? = entity.guideUrlCheck
if (_tmpGuideUrlCheck == null) {
statement.bindNull(9)
} else {
statement.bindText(9, _tmpGuideUrlCheck)
}
val _tmpKeyCheck: String? = entity.keyCheck
if (_tmpKeyCheck == null) {
statement.bindNull(10)
} else {
statement.bindText(10, _tmpKeyCheck)
}
}
}
