package com.sytatec.iptvplayer.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * groupName is indexed for lookups by group; only the cover URL is stored as ciphertext.
 */
@Entity(tableName = "series", indices = [Index("groupName")])
data class SeriesEntity(
    @PrimaryKey val id: String,
    val position: Int,
    val title: String,
    val groupName: String,
    val coverUrlCiphertext: String?,
    // Id da série no provedor, guardado em texto puro.
    val providerSeriesId: String?,
    val digest: String? = null
)
