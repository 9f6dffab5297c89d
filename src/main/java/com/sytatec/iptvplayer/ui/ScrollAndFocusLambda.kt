/*
 * Suspend block that scrolls the grid to an index and then requests focus on the given requester.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class ScrollAndFocusLambda(
    private val state: LazyGridState,
    private val index: Int,
    private val requester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Scrolling comes first so the target item is laid out before focus is requested on it.
        state.scrollToItem(index)
        requester.requestFocusRepeatedly()
    }
}
