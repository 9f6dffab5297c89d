/*
 * Suspends while it requests focus repeatedly on the single requester it was built with.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class FocusRequestLambda(
    private val requester: FocusRequester,
) {
    suspend fun runWith(scope: CoroutineScope) { requestFocusRepeatedly(requester) }
}
