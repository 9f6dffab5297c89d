/*
 * Wraps the view model's acceptance of a smaller list as a callback with no arguments.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SmallerListAcceptRef(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.acceptSmallerList()
}
