/*
 * Passes the boolean replace answer to the view model's playlist choice resolver.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class ReplaceAnswerRef(private val viewModel: PlayerViewModel) : (Boolean) -> Unit {
    override fun invoke(replace: Boolean) = viewModel.resolvePlaylistChoice(replace)
}
