/*
 * Forwards a source id and a replace flag, in that order, to the view model's sendWithCode.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SourceSendRef(private val viewModel: PlayerViewModel) : (String, Boolean) -> Unit {
    override fun invoke(sourceId: String, replace: Boolean) = viewModel.sendWithCode(sourceId, replace)
}
