package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import kotlinx.coroutines.launch

/**
 * Keeps a focused item clear of its list's edge: the item and half of its own size around it
 * are scrolled into view, so the next card or row already shows.
 */
private fun Modifier.keepNeighbourInView(): Modifier = composed {
    val requester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val size = remember { arrayOf(IntSize.Zero) }
    this
        .onSizeChanged { size[0] = it }
        .bringIntoViewRequester(requester)
        .onFocusChanged { state ->
            if (!state.isFocused) return@onFocusChanged
            val (width, height) = size[0]
            scope.launch {
                requester.bringIntoView(Rect(-width / 2f, -height / 2f, width * 1.5f, height * 1.5f))
            }
        }
}

/** A card of a film or series grid: focus keeps the next row in sight. */
fun Modifier.gridItemFocus(): Modifier = keepNeighbourInView()

/** A row of a result list: focus keeps the next row in sight. */
fun Modifier.listRowFocus(): Modifier = keepNeighbourInView()

/**
 * For the top controls of a page drawn over the main screen: Up and Left go nowhere, so focus
 * never leaves the page for the screen behind it.
 */
fun focusExitModifier(): Modifier = Modifier.focusProperties {
    up = FocusRequester.Cancel
    left = FocusRequester.Cancel
}

/** The main button of a page, such as play; focus shows as the surface's glow. */
@Composable
fun PrimaryButton(text: String, testTag: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        modifier
            .testTag(testTag)
            .height(Dimens.buttonHeight)
            .focusSurface(focused, raised = true)
            .selectOnEnter(onClick)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.md),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = typography.navigation, color = palette.text)
    }
}

/**
 * One row of the group list: a click selects it, Enter selects it and moves on, Left opens the
 * menu, and Menu or a right click runs [onExtraAction] (hiding the group) where there is one.
 */
@Composable
internal fun GroupEntryRow(
    entry: GroupEntry,
    isFocused: Boolean,
    focusRequester: FocusRequester?,
    enabled: Boolean,
    onClick: () -> Unit,
    onEnter: () -> Unit,
    onLeft: () -> Unit,
    onExtraAction: (() -> Unit)?,
    tagPrefix: String,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        Modifier
            .fillMaxWidth()
            .height(Dimens.buttonHeight)
            .testTag("$tagPrefix-${entry.key}")
            .focusSurface(focused, raised = isFocused)
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .onPreviewKeyEvent { event ->
                val down = event.type == KeyEventType.KeyDown
                when (event.key) {
                    Key.DirectionLeft -> { if (down) onLeft(); down }
                    Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { if (!down) onEnter(); true }
                    Key.Menu -> { if (!down) onExtraAction?.invoke(); onExtraAction != null }
                    else -> false
                }
            }
            .then(onExtraAction?.let { Modifier.onPointerClick(entry.key, it) } ?: Modifier)
            .focusOnHover(interaction)
            .focusable(enabled, interactionSource = interaction)
            .clickable(enabled = enabled, interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text(
            entry.label,
            Modifier.weight(1f),
            style = typography.groupName,
            color = if (focused || isFocused) palette.text else palette.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(entry.count.toString(), style = typography.metadata, color = palette.muted)
    }
}
