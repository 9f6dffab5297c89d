package com.sytatec.iptvplayer.data

/** A row's id, position and optional digest. */
data class RowState(val id: String, val position: Int, val digest: String?)
