/*
 * Binds one channel to a click callback, giving a no-argument function that calls it with that
 * channel.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing

internal class ItemClickAction(
    private val onClick: (ChannelListing) -> Unit,
    private val channel: ChannelListing
) : () -> Unit {

    fun invokeAction() =
        onClick(channel)

    override fun invoke() =
        invokeAction()
}
