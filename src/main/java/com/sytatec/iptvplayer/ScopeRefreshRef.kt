/*
 * Runs a sync limited to one SyncScope by forwarding that scope to the view model's syncOnly.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.sync.SyncScope
import com.sytatec.iptvplayer.ui.PlayerViewModel

private class ScopeRefreshRef(private val viewModel: PlayerViewModel) : (SyncScope) -> Unit {
    override fun invoke(scope: SyncScope) = viewModel.syncOnly(scope)
}
