/*
 * Exposes the view model's favourite toggle as a function of one channel listing, so it can be
 * passed wherever a channel callback is expected.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.ui.PlayerViewModel

/**
 * Toggles a channel's favourite state.
 */
private class FavoriteToggleRef(private val viewModel: PlayerViewModel) : (ChannelListing) -> Unit {
    override fun invoke(channel: ChannelListing) = viewModel.toggleFavorite(channel)
}
