/*
 * Exposes a SeriesListing's id as a reusable, stateless function object.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.SeriesListing

internal object EntryIdProperty : (SeriesListing) -> String {
    override fun invoke(s: SeriesListing): String = s.id
}
