/*
 * Makes the source with the given id active by passing that id to the view model.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SourceActivateRef(private val viewModel: PlayerViewModel) : (String) -> Unit {
    override fun invoke(sourceId: String) = viewModel.setActiveSource(sourceId)
}
