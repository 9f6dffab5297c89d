/*
 * Suspends to look up a resume position for a stream URL, which may be null, through the view
 * model.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class PositionResumeRef(private val viewModel: PlayerViewModel) {
    suspend fun resolve(streamUrl: String?): Long =
        viewModel.resumePosition(streamUrl)
}
