/*
 * Padding scale, 4 to 48 dp, used by the guide.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.ui.unit.dp

object Spacing {
    val xxs = 4.dp
    val xs = 8.dp
    val sm = 12.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 48.dp
}
