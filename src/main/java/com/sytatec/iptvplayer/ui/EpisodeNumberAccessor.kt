/*
 * Private accessor returning an episode's number field, visible only within this file.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

private object EpisodeNumberAccessor {
    fun get(e: Episode): Int = e.number
}
