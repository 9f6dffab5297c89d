/*
 * Renames a source by forwarding its id and then its new label, in that order, to the view model.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class SourceRenameRef(private val viewModel: PlayerViewModel) : (String, String) -> Unit {
    override fun invoke(sourceId: String, label: String) = viewModel.renameSource(sourceId, label)
}
