/*
 * Wraps the view model's clearing of recent channels as a callback with no arguments.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class RecentChannelsClearRef(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearRecents()
}
