/*
 * Passes a list of channel ids unchanged to the view model's per-channel guide setter.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel

private class GuideRequestRef(private val viewModel: PlayerViewModel) : (List<String>) -> Unit {
    override fun invoke(channelIds: List<String>) = viewModel.setGuideForChannels(channelIds)
}
