/*
 * Returns a coroutine block that, on the home section only, reports leading channel ids to
 * onChannelIds.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import com.sytatec.iptvplayer.data.ChannelListing
import kotlinx.coroutines.CoroutineScope

fun recentChannelNamesCollector(
    channels: List<ChannelListing>,
    onChannelIds: (List<String>) -> Unit,
    section: MutableState<MainDestination>,
): suspend CoroutineScope.() -> Unit = {
    if (section.value == MainDestination.HOME) {
        // Fewer than six channels yields them all; an empty list skips the callback.
        val ids = channels.take(6).map { it.id }
        if (ids.isNotEmpty()) onChannelIds(ids)
    }
}
