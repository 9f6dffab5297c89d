/*
 * Lets focusable elements report to a shared focus target which requester last gained focus and
 * whether that requester still holds it.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * Null by default, so tracking is skipped unless a target is provided.
 */
internal val localFocusTarget: ProvidableCompositionLocal<FocusRequesterState?> =
    compositionLocalOf<FocusRequesterState?> { null }

// Attaches a focus requester and reports focus changes to the provided focus target, if any.
internal fun Modifier.trackFocus(requester: FocusRequester? = null): Modifier = composed {
    val target = localFocusTarget.current ?: return@composed this
    val resolvedRequester = remember(requester) { requester ?: FocusRequester() }
    focusRequester(resolvedRequester).onFocusChanged { state ->
        if (state.isFocused) {
            target.requester = resolvedRequester
        }
        // Only the most recently focused requester updates consumed, so focus loss on other
        // elements leaves it unchanged.
        if (target.requester === resolvedRequester) {
            target.consumed = state.isFocused
        }
    }
}
