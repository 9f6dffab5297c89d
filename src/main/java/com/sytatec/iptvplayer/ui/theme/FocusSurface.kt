package com.sytatec.iptvplayer.ui.theme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp

/**
 * Surface container whose focus reads as light: an accent hairline and a soft halo.
 *
 * The halo is drawn beyond the shape outline, before the surface fill and the content.
 */
fun Modifier.focusSurface(
    focused: Boolean,
    raised: Boolean = false,
    shape: Shape = Shapes.cardShape,
    color: Color = Color.Unspecified,
): Modifier = composed {
    val palette = LocalPalette.current
    val motion = LocalDimens.current
    val glow by animateFloatAsState(
        targetValue = if (focused) 1f else 0f,
        animationSpec = tween(durationMillis = motion.standardMillis),
        label = "focusGlow",
    )
    val fill = when {
        color != Color.Unspecified -> color
        raised -> palette.surfaceRaised
        else -> palette.surface
    }
    // The fill switches at once on focus change, while the halo and hairline fade with the glow
    // animation.
    val focusedFill = if (focused) palette.surfaceRaised else fill
    drawWithCache {
        val stroke = Dimens.strokeThin.toPx()
        val glowWidth = Dimens.spacingSmall.toPx()
        // The outline and the inset outline used for the hairline are built once per cache,
        // so each frame only draws the animated glow and the outlines.
        val outline = shape.createOutline(size, layoutDirection, this)
        // A stroke is centred on its path, so the hairline uses an outline shrunk by one stroke
        // and shifted by half. With a 2px stroke on 100x40, the 98x38 outline at (1,1) keeps the
        // stroke's outer edge on the bounds.
        val inset = stroke / 2f
        val inner = Size(size.width - stroke, size.height - stroke)
        val innerOutline = shape.createOutline(inner, layoutDirection, this)
        onDrawWithContent {
            if (glow > 0f) {
                // The halo width grows with glow, so it expands as well as brightens while focus
                // animates in.
                drawFocusHalo(
                    scope = this,
                    color = palette.focusGlow.copy(alpha = palette.focusGlow.alpha * glow),
                    width = glowWidth * glow,
                )
            }
            // Drawn after the halo, so the fill covers any ring that overlaps the shape, and
            // before the content.
            drawOutline(outline, focusedFill)
            drawContent()
            // The hairline is dropped as soon as focus is lost, while the halo still fades out.
            if (focused && glow > 0f) {
                translate(inset, inset) {
                    drawOutline(
                        outline = innerOutline,
                        color = palette.accent.copy(alpha = glow),
                        style = Stroke(stroke),
                    )
                }
            }
        }
    }
}

private fun drawFocusHalo(scope: DrawScope, color: Color, width: Float) {
    // Concentric rings, fading outward, approximate a soft glow around the shape.
    val rings = 4
    // The radius grows with each ring's expansion, so the rings stay concentric around a rounded
    // shape.
    val cornerBase = with(scope) { 12.dp.toPx() }
    repeat(rings) { index ->
        val step = (index + 1) / rings.toFloat()
        val expand = width * step
        // Ring factors are 0.675, 0.45, 0.225 and 0, so the outermost ring is always skipped. For
        // width 8px the drawn rings expand 2, 4 and 6px, each with a 3.2px stroke.
        val alpha = color.alpha * (1f - step) * 0.9f
        if (alpha <= 0.001f) return@repeat
        scope.drawRoundRect(
            color = color.copy(alpha = alpha),
            topLeft = Offset(-expand, -expand),
            size = Size(scope.size.width + expand * 2f, scope.size.height + expand * 2f),
            cornerRadius = CornerRadius(cornerBase + expand),
            style = Stroke(width = width / rings * 1.6f),
        )
    }
}
