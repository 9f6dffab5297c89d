/*
 * Pairs a Progress value with a timestamp in milliseconds, atMillis.
 */
package com.sytatec.iptvplayer.data

data class Watched(
    val progress: Progress,
    val atMillis: Long,
)
