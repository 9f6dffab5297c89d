package com.sytatec.iptvplayer.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Marks the entry a panel's own cursor is on, for panels that move a highlight instead of focus:
 * a hairline in [color] over a faint wash of it. Other entries are left as they are.
 */
fun Modifier.focusHighlight(highlighted: Boolean, color: Color): Modifier =
    if (!highlighted) {
        this
    } else {
        this
            .border(Dimens.strokeThin, color, Shapes.smallShape)
            .background(color.copy(alpha = 0.16f), Shapes.smallShape)
    }
