/*
 * A labelled, tagged entry with an optional detail and a selection callback.
 */
package com.sytatec.iptvplayer.ui

data class GroupAction(
    val label: String,
    val detail: String?,
    val tag: String,
    val onSelect: () -> Unit,
)
