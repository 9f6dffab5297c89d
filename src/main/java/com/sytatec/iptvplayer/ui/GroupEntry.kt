/*
 * Holds one group's key, display label and item count.
 */
package com.sytatec.iptvplayer.ui

data class GroupEntry(
    val key: String,
    val label: String,
    val count: Int,
)
