/*
 * Binds one channel to an alt-click callback, so the pair can be passed on as a no-argument
 * function.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing

internal class ItemAltClickAction(
    private val onAltClick: (ChannelListing) -> Unit,
    private val channel: ChannelListing
) : () -> Unit {

    fun invokeAction() =
        onAltClick(channel)

    override fun invoke() =
        invokeAction()
}
