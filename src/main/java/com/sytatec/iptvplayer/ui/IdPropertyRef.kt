/*
 * Exposes a reusable property reference that reads a ChannelListing's id.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing
import kotlin.reflect.KProperty1

object IdPropertyRef {
    val idReference: KProperty1<ChannelListing, String> = ChannelListing::id
}
