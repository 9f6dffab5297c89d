/*
 * Returns a coroutine block that runs requestFocusRepeatedly with the requester at start.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

fun requestFocusOnStart(requester: FocusRequester): suspend CoroutineScope.() -> Unit = {
    requestFocusRepeatedly(requester)
}
