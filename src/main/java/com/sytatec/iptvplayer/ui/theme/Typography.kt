package com.sytatec.iptvplayer.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/** Text roles used throughout the interface. */
@Immutable
data class Typography(
    val metadata: TextStyle,
    val label: TextStyle,
    val navigation: TextStyle,
    val channelName: TextStyle,
    val groupName: TextStyle,
    val programmeTitle: TextStyle,
    val display: TextStyle,
    val body: TextStyle,
)
