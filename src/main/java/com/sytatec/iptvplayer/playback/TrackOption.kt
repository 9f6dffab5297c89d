/*
 * Holds one track of a media3 group and its selection flag, and reduces that track to a TextTrack.
 */
package com.sytatec.iptvplayer.playback

import androidx.media3.common.Tracks

internal class TrackOption(
    val group: Tracks.Group,
    val index: Int,
    val selected: Boolean,
) {
    fun toTextTrack(): TextTrack {
        // index must lie within the group's length.
        val format = group.getTrackFormat(index)
        return TextTrack(format.language, format.sampleMimeType)
    }
}
