/*
 * Corner shapes; smallShape backs guide cells and focus highlights.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object Shapes {
    /**
     * Only the top-end corner is tighter.
     */
    val cardShape = RoundedCornerShape(10.dp, 3.dp, 10.dp, 10.dp)
    val chipShape = RoundedCornerShape(6.dp, 2.dp, 6.dp, 6.dp)
    val smallShape = RoundedCornerShape(4.dp)
}
