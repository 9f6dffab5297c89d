/*
 * Removes a source by its id through the view model, as a one-string callback.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SourceRemoveRef(private val viewModel: PlayerViewModel) : (String) -> Unit {
    override fun invoke(sourceId: String) = viewModel.removeSource(sourceId)
}
