/*
 * Pairs a channel id with a Long count named reaches.
 */
package com.sytatec.iptvplayer.data

data class GuideReach(val channelId: String, val reaches: Long)
