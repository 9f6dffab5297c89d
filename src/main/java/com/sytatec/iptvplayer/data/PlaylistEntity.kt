/*
 * Room entity for the playlists table, keyed by an integer id that defaults to 0. The etag,
 * last-modified and check fields default to null.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey val id: Int = 0,
    val name: String,
    val epgUrlCiphertext: String?,
    val playlistEtag: String? = null,
    val playlistLastModified: String? = null,
    val guideEtag: String? = null,
    val guideLastModified: String? = null,
    val playlistUrlCheck: String? = null,
    val guideUrlCheck: String? = null,
    val keyCheck: String? = null
)
