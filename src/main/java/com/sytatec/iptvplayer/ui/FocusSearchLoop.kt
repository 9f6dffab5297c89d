/*
 * Restores focus to a given requester, requesting it between two frames for up to ten rounds. If
 * that fails, it falls back to one of two requesters, chosen by the current section.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FocusSearchLoop(
    private val requester: FocusRequester?,
    private val focusState: FocusRequesterState,
    private val section: MainDestination,
    private val firstChoice: FocusRequester,
    private val secondChoice: FocusRequester,
    private val sectionState: MutableState<MainDestination>,
) {
    suspend fun runWith(scope: CoroutineScope) { var restored = false
                if (requester != null) {
                    // Retry for up to ten frames; stop once the requester holds focus.
                    repeat(10) {
                        if (restored) return@repeat
                        withFrameNanos { }
                        runCatching { requester?.requestFocus() }
                        withFrameNanos { }
                        // A round succeeds only when the shared state now holds this same
                        // requester and marks it consumed.
                        restored = focusState.requester === requester && focusState.consumed
                    }
                }
                // With no requester, or no success after ten rounds, firstChoice is used only if
                // the section still matches.
                if (!restored) requestFocusRepeatedly(if (sectionState.value == section) firstChoice else secondChoice) }
}
