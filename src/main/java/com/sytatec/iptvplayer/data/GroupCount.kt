/*
 * Pairs a group name with an integer count for that group.
 */
package com.sytatec.iptvplayer.data

data class GroupCount(
    val name: String,
    val count: Int
)
