/*
 * Hands its one requester to requestFocusRepeatedly and suspends until that call returns.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class FocusRetryLambda(
    private val requester: FocusRequester,
) {
    suspend fun runWith(scope: CoroutineScope) { requestFocusRepeatedly(requester) }
}
