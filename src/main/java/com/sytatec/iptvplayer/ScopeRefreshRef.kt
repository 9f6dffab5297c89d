package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.sync.RefreshScope
import com.sytatec.iptvplayer.ui.PlayerViewModel

/**
 * Forwards the chosen RefreshScope unchanged to refreshScope on the held view model.
 */
private class ScopeRefreshRef(private val viewModel: PlayerViewModel) : (RefreshScope) -> Unit {
    override fun invoke(scope: RefreshScope) = viewModel.refreshScope(scope)
}
