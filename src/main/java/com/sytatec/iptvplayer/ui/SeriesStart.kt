package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

/**
 * Pairs an episode with a continuing flag; the data class compares by value.
 */
data class SeriesStart(val episode: Episode, val continuing: Boolean)
