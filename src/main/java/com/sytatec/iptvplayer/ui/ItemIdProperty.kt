/*
 * Exposes a MovieListing's id as a reusable, stateless function object.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.MovieListing

internal object ItemIdProperty : (MovieListing) -> String {
    override fun invoke(m: MovieListing): String = m.id
}
