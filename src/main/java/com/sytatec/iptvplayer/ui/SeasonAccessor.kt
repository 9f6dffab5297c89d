/*
 * Private accessor returning an episode's season field, visible only within this file.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

private object SeasonAccessor {
    fun get(e: Episode): Int = e.season
}
