/*
 * Callable that calls onSelect with a fixed first argument of 1 and the requester mapped to the
 * current focusedIndex value, or null when that index has no entry.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class FocusSelectedAction(
    private val onSelect: (Int, FocusRequester?) -> Unit,
    private val items: Map<Int, FocusRequester>,
    private val focusedIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() = onSelect(1, items[focusedIndex.value])
}
