package com.sytatec.iptvplayer.playback

/**
 * A single text track, reduced to the two fields track selection cares about: its language and
 * its sample MIME type (which tells embedded CEA-608/708 captions apart from subtitles).
 */
internal data class TextTrack(val language: String?, val sampleMimeType: String?) {
}
