/*
 * Wraps the view model's pairing cancellation as a callback with no arguments.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class AddingStopRef(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelPairing()
}
