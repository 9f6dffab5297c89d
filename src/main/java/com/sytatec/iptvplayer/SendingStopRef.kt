/*
 * Clears the view model's sync state when invoked, taking no arguments.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SendingStopRef(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearSyncState()
}
