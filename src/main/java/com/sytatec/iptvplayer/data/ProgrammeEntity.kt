package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A cached programme row. Times are held as epoch millis; the start and end
 * columns are indexed, as is the composite `(channelId, endsAtEpochMillis)`. */
@Entity(
    tableName = "programmes",
    indices = [
        Index("startsAtEpochMillis"),
        Index(value = ["channelId", "endsAtEpochMillis"]),
        Index("endsAtEpochMillis"),
    ],
)
/**
 * Leave id at 0 on insert so Room assigns one; no other column is unique, so duplicates can be
 * stored.
 */
data class ProgrammeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAtEpochMillis: Long,
    val endsAtEpochMillis: Long,
)
