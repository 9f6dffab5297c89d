package com.sytatec.iptvplayer.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entidade no disco: [streamUrlCiphertext]/[logoUrlCiphertext] guardam apenas o
 * texto cifrado. Os demais campos (nome/grupo/tvg-id/favorito) ficam às claras.
 *
 * [position] guarda a ordem de exibição dos canais.
 */
@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: String,
    // Default 0 no schema SQL.
    @ColumnInfo(defaultValue = "0") val position: Int,
    val name: String,
    val groupName: String,
    val streamUrlCiphertext: String,
    val logoUrlCiphertext: String?,
    val epgId: String?,
    val favorite: Boolean = false,
    val lastWatchedAtEpochMillis: Long? = null,
    val digest: String? = null,
    // Default 0 no schema SQL.
    @ColumnInfo(defaultValue = "0") val catchup: Boolean = false,
    val catchupDays: Int? = null
)
