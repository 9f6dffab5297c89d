/*
 * Turns the view model's refresh interval setter into a function that takes one RefreshInterval,
 * so it can be passed as a callback.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.ui.PlayerViewModel

private class RefreshIntervalRef(private val viewModel: PlayerViewModel) : (RefreshInterval) -> Unit {
    override fun invoke(interval: RefreshInterval) = viewModel.setRefreshInterval(interval)
}
