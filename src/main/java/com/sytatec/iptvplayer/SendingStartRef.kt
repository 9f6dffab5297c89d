/*
 * Starts sending of the given kind through the view model, as a one-string callback.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SendingStartRef(private val viewModel: PlayerViewModel) : (String) -> Unit {
    override fun invoke(kind: String) = viewModel.startSending(kind)
}
