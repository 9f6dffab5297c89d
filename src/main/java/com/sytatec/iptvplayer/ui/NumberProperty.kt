/*
 * Exposes Episode::number as a plain function returning an episode's number.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

private val NumberProperty: (Episode) -> Int = Episode::number
