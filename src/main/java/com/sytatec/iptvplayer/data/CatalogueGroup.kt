package com.sytatec.iptvplayer.data

/** A category name and its item count. */
data class CatalogueGroup(
    val name: String,
    val count: Int
)
