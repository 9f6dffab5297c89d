/*
 * Adapts the view model's pairing start into a callback that takes a nullable kind.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class AddingStartRef(private val viewModel: PlayerViewModel) : (String?) -> Unit {
    override fun invoke(kind: String?) = viewModel.startPairing(kind)
}
