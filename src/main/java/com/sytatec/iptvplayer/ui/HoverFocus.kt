package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * Makes an item grab focus when the pointer hovers it, so hover and the focus highlight land on
 * the same item. Hover is tracked through [interaction], which the caller can also read to paint
 * the item as hovered.
 *
 * Without pointer input the item is never hovered, so nothing changes.
 */
@Composable
fun Modifier.focusOnHover(interaction: MutableInteractionSource): Modifier {
    // Remembered so the requester attached below and the one asked for focus stay the same
    // instance across recompositions.
    val focusRequester = remember { FocusRequester() }
    val hovered by interaction.collectIsHoveredAsState()

    // Restarts on every hover change but acts only on entering; leaving hover keeps focus where it
    // is.
    LaunchedEffect(hovered) {
        if (hovered) {
            // A failed focus request is swallowed, leaving focus unchanged instead of crashing.
            runCatching { focusRequester.requestFocus() }
        }
    }

    return this
        .focusRequester(focusRequester)
        .hoverable(interaction)
}
