/*
 * Room row for one movie, keyed by string id, with tags as one string and digest defaulting to
 * null.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The groupName index covers lookups that filter movies by group.
 */
@Entity(tableName = "movies", indices = [Index("groupName")])
data class MovieEntity(
    @PrimaryKey val id: String,
    val position: Int,
    val title: String,
    val groupName: String,
    val streamUrlCiphertext: String,
    val logoUrlCiphertext: String?,
    val year: Int?,
    val tags: String,
    val digest: String? = null
)
