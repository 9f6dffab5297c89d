/*
 * Defines one row of the Room "episodes" table, keyed by a string id, with each episode's series,
 * season, number, group and stream fields.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The two indexes let queries that filter by series or group avoid scanning the whole table.
 */
@Entity(
    tableName = "episodes",
    indices = [Index("seriesId"), Index("groupName")],
)
data class EpisodeEntity(
    @PrimaryKey val id: String,
    val position: Int,
    val seriesId: String,
    val seriesTitle: String,
    val season: Int,
    val number: Int,
    val title: String?,
    val groupName: String,
    val streamUrlCiphertext: String,
    val logoUrlCiphertext: String?,
    val digest: String? = null,
)
