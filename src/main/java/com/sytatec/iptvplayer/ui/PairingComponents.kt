/*
 * Builds a TV pairing screen and three focusable controls that respond to remote keys, clicks and
 * hover. PairingScreen splits its width between a QR image and a text column. The QR image is
 * encoded from pairingUrl into a 420 by 420 pixel array, converted to an ImageBitmap and cached
 * per URL. ChoiceItem, ActionButton and MenuItem follow the same key rule: Enter, NumPadEnter and
 * DirectionCenter are consumed on every event and act only on release. One
 * MutableInteractionSource in each control drives focus, click and hover, and also the focused
 * styling.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bitmap.toImageBitmap

import app.theme.PixelBuffer as RasterBitmap

import com.sytatec.iptvplayer.ui.ViewState.Pairing as PairingDetails

import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.AppTheme
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/**
 * Shows the QR code on the left and, on the right, the grouped pairing code above three numbered
 * hints; strings, palette and typography come from composition locals.
 */
@Composable
internal fun PairingScreen(state: PairingDetails) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    val strings = LocalContentType.current
    Row(
        Modifier.fillMaxSize().padding(Spacing.xxl),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // Keyed on pairingUrl, so the 176,400-pixel encode and conversion run again only when
            // the URL changes, not on every recomposition.
            val qr = remember(state.pairingUrl) { buildQrBitmap(state.pairingUrl).toImageBitmap() }
            // The c.text background drawn behind Spacing.sm of padding leaves a solid band around
            // the code image.
            Image(
                bitmap = qr,
                contentDescription = strings.pairingQrTitle(),
                modifier = Modifier.width(280.dp).aspectRatio(1f).background(c.text, Shapes.smallShape).padding(Spacing.sm)
            )
        }
        // Both halves use weight(1f), so the QR box and this column each get half the row width.
        Column(Modifier.weight(1f).padding(start = Spacing.xl), verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
            Text(strings.readyToPairUpper(), color = c.accent, style = t.label)
            Text(strings.pairingIntro(), style = t.display, color = c.text)
            // The "pairing-code" tag lets tests find the code; a six-character code such as
            // "ABC123" is shown as "ABC 123" with wide letter spacing.
            Box(
                Modifier.testTag("pairing-code").background(c.surface, Shapes.cardShape).padding(horizontal = Spacing.lg, vertical = Spacing.md)
            ) { Text(formatPairingCode(state.code), style = t.display.copy(letterSpacing = 8.sp), color = c.accent) }
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                CodeDigit(1, strings.scanCodeHint())
                CodeDigit(2, strings.addSourceHint())
                CodeDigit(3, strings.autoConnectHint())
            }
        }
    }
}

/**
 * Draws the number in a 24dp accent chip followed by the hint in muted body text.
 */
@Composable
private fun CodeDigit(n: Int, text: String) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(24.dp).background(c.surfaceRaised, Shapes.chipShape), contentAlignment = Alignment.Center) {
            Text(n.toString(), style = t.metadata, color = c.accent)
        }
        Spacer(Modifier.width(Spacing.sm))
        Text(text, style = t.body, color = c.muted)
    }
}

/**
 * Shows a theme as a row of three colour swatches, its label and a one-line description; inUse
 * both styles the surface and adds the in-use label.
 */
@Composable
fun ChoiceItem(
    choice: AppTheme,
    inUse: Boolean,
    requester: FocusRequester?,
    onSelect: () -> Unit
) {
    val t = LocalTypography.current
    val c = LocalPalette.current
    // focusable, clickable and focusOnHover all share this source, so focused turns true however
    // the row gains focus.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // The key handler returns true for press and release of Enter-like keys, so they do not travel
    // on to the clickable's own key handling and onSelect runs once per press; other keys return
    // false and still move focus.
    Row(
        Modifier.fillMaxWidth().testTag("theme-${choice.key}").focusSurface(focused, inUse)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onPreviewKeyEvent { event ->
                // Enter-like keys are consumed on press and release; the action fires on release.
                if ((event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) && event.type == KeyEventType.KeyUp) {
                    onSelect()
                    true
                } else event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
            }
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onSelect)
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The swatches use the choice's own palette instead of the current one, so each row
        // previews its theme whatever theme is active.
        Row(Modifier.padding(end = Spacing.md), verticalAlignment = Alignment.Top) {
            listOf(choice.palette.background, choice.palette.surfaceRaised, choice.palette.accent).forEach { color ->
                Box(Modifier.size(22.dp, 44.dp).background(color, Shapes.chipShape).padding(end = 2.dp))
                Spacer(Modifier.width(3.dp))
            }
        }
        // weight(1f) takes the leftover width, which keeps the in-use label at the far end; the
        // description is clipped to one line with an ellipsis.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(choice.label, style = t.channelName, color = c.text)
            Text(
                LocalContentType.current.themeDescription(choice),
                style = t.metadata,
                color = c.muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (inUse) Text(LocalContentType.current.inUseUpper(), style = t.label, color = c.accent)
    }
}

/**
 * A fixed-height button of Dimens.iconSize whose label turns accent while focused; the caller's
 * modifier comes first in the chain, ahead of the tag and key handling.
 */
@Composable
fun ActionButton(label: String, tag: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        modifier.testTag(tag).height(Dimens.iconSize).focusSurface(focused)
            .onPreviewKeyEvent { event ->
                if ((event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) && event.type == KeyEventType.KeyUp) {
                    // Runs on key release only; the matching press was already consumed by the
                    // branch below.
                    onClick()
                    true
                } else event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
            }
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(label, style = t.navigation, color = if (focused) c.accent else c.text)
    }
}

/**
 * A menu entry whose label is muted unless it is focused or selected; Right calls onMoveRight and
 * Enter-like keys call onClick.
 */
@Composable
fun MenuItem(
    label: String,
    tag: String,
    selected: Boolean,
    onMoveRight: () -> Unit,
    onClick: () -> Unit,
    requester: FocusRequester? = null,
    large: Boolean = false
) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    var modifier: Modifier = Modifier
    // Only the focus requester goes into this first value; the next line starts a new chain and
    // adds it through then(), after focusSurface.
    if (requester != null) modifier = modifier.focusRequester(requester)
    modifier = Modifier.fillMaxWidth().testTag(tag).focusSurface(focused, selected, color = Color.Transparent).then(modifier).onPreviewKeyEvent { event ->
        // Right moves on when pressed; Enter-like keys activate on release.
        when {
            // Right acts on press, not release, and is consumed, so focus moves only through
            // onMoveRight.
            event.key == Key.DirectionRight && event.type == KeyEventType.KeyDown -> {
                onMoveRight()
                true
            }

            (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) && event.type == KeyEventType.KeyUp -> {
                onClick()
                true
            }

            else -> event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
        }
    }.focusOnHover(interaction).focusable(interactionSource = interaction).clickable(interactionSource = interaction, indication = null, onClick = onClick)
    // The whole modifier chain sits on the Text, and the padding comes after clickable, so the
    // padded area still takes clicks; large gives 15sp text with Spacing.xxs vertical padding.
    Text(
        label,
        style = if (large) t.navigation.copy(fontSize = 15.sp) else t.navigation,
        color = if (focused || selected) c.text else c.muted,
        modifier = modifier.padding(horizontal = Spacing.sm, vertical = if (large) Spacing.xxs else Spacing.sm),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

// Renders the URL as a black-on-white QR code.
private fun buildQrBitmap(url: String): RasterBitmap {
    // The square size in pixels, used for both the encoder and the pixel buffer.
    val size = 420
    val matrix = MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(size * size)
    var offset = 0
    // Fills the array row by row, so index = y * 420 + x (x = 5, y = 1 gives 425); set modules
    // become opaque black and the rest opaque white.
    repeat(size) { y ->
        repeat(size) { x ->
            pixels[offset++] = if (matrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
    }
    // Width and height must match the 420-pixel size used for the encode, or the array length
    // would not fit the buffer.
    return RasterBitmap.fromPixels(pixels, size, size, RasterBitmap.ColorType.RGB_565)
}

// Splits a six-character code into two groups of three.
private fun formatPairingCode(code: String): String =
    if (code.length == 6) "${code.take(3)} ${code.takeLast(3)}" else code
