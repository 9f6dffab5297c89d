package com.sytatec.iptvplayer.ui

/**
 * A small chip showing [text], marked with a star when [star] is set.
 */
data class FilmChip(
    val text: String,
    val star: Boolean = false,
)
