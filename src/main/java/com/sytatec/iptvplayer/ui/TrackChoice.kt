/*
 * Describes one selectable track option, carrying an optional Media3 selection override.
 */
package com.sytatec.iptvplayer.ui

import androidx.media3.common.TrackSelectionOverride

data class TrackChoice(
    val key: String,
    val label: String,
    val selected: Boolean,
    val override: TrackSelectionOverride?,
    val type: Int
)
