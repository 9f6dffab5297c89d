/*
 * Provides small overlay pieces drawn over the picture: the data behind the channel-change badge,
 * a text chip and a thin progress bar. LabelBadge and ProgressBar take their colours from
 * LocalPalette, and ProgressBar clamps its fraction before sizing the fill.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing

/** What the top-right badge says after a channel change. */
data class ChannelBadge(val channelNumber: Int, val channelName: String)

/** A short note on a raised chip, drawn over the picture. */
@Composable
fun LabelBadge(text: String, modifier: Modifier = Modifier) {
    val palette = LocalPalette.current
    /**
     * The caller's modifier is applied first, so its placement and size wrap the chip background
     * and padding.
     */
    Text(
        text,
        modifier
            .background(palette.surfaceRaised.copy(alpha = 0.94f), Shapes.chipShape)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        color = palette.text,
        style = LocalTypography.current.label,
    )
}

/** A thin track filled to [progress] (0..1) in the accent colour. */
@Composable
fun ProgressBar(progress: Float, modifier: Modifier = Modifier) {
    val palette = LocalPalette.current
    // The outer box is the full-width 4 dp track, and the inner box is the filled share of it.
    Box(modifier.fillMaxWidth().height(4.dp).background(palette.track, Shapes.smallShape)) {
        // Clamping keeps the fill inside the track: a progress of 1.3 fills the whole track, and
        // -0.2 fills none of it.
        Box(
            Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .background(palette.accent, Shapes.smallShape),
        )
    }
}
