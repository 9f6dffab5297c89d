/*
 * Focuses the requester held in the shared state, or else keeps retrying a fallback requester.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FocusOnSelectLambda(
    private val state: FocusRequesterState,
    private val fallback: FocusRequester,
) {
    suspend fun runWith(scope: CoroutineScope) { val requester = state.requester
                    // A null requester or a requestFocus call that throws both count as not
                    // focused.
                    val focused = requester?.runCatching { requestFocus() }?.isSuccess == true
                    if (!focused) requestFocusRepeatedly(fallback) }
}
