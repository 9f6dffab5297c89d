/*
 * Room table with one row per contentId holding playback position, duration and update time in
 * milliseconds; updatedAtEpochMillis is indexed.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "watch_progress",
    indices = [Index("updatedAtEpochMillis")]
)
data class WatchProgressEntity(
    @PrimaryKey
    val contentId: String,
    val positionMillis: Long,
    val durationMillis: Long,
    val updatedAtEpochMillis: Long
)
