/*
 * Maps a channel listing to its id; the private constructor means callers use the shared INSTANCE.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing

internal class ItemIdGetter private constructor() : (ChannelListing) -> String {

    override fun invoke(channel: ChannelListing): String =
        channel.id

    companion object {
        val INSTANCE = ItemIdGetter()
    }
}
