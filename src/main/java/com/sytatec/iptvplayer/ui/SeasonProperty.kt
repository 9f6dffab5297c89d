/*
 * Exposes Episode::season as a plain function returning an episode's season.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

private val SeasonProperty: (Episode) -> Int = Episode::season
