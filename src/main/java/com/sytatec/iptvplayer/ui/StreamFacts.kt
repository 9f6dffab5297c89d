/*
 * Captures a snapshot of what a Media3 Player is playing and turns it into short display strings.
 * fromPlayer reads the selected video and audio formats and the languages of every audio and text
 * track into an immutable StreamFacts. summaryParts and the language-label methods then pass those
 * fields through the companion helpers. Each helper returns null for unknown or unrecognised
 * input, so that field is simply left out. Nothing is shared or cached, so the facts only change
 * when fromPlayer is called again.
 */
package com.sytatec.iptvplayer.ui

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Static facts about the stream being played: resolution, codecs, frame rate,
 * channel layout and audio/subtitle languages.
 *
 * The `*Label` helpers map a raw codec string/value to a short user-facing label.
 */
data class StreamFacts(
    val width: Int = 0,
    val height: Int = 0,
    val videoMime: String? = null,
    val frameRate: Float = Format.NO_VALUE.toFloat(),
    val audioMime: String? = null,
    val audioChannels: Int = Format.NO_VALUE,
    val audioLanguages: List<String?> = emptyList(),
    val subtitleLanguages: List<String?> = emptyList(),
) {
    /** Non-null labels for every known field. */
    fun summaryParts(): List<String> = listOfNotNull(
        resolutionLabel(width, height),
        frameRateLabel(frameRate),
        videoCodecLabel(videoMime),
        audioCodecLabel(audioMime),
        channelLabel(audioChannels),
    )

    /** Human-readable audio-track languages, or null when none are known. */
    fun audioLanguageLabel(locale: Locale = Locale.ENGLISH): String? =
        displayLanguages(audioLanguages, locale).takeIf { it.isNotEmpty() }?.joinToString(" · ")

    /** Human-readable subtitle-track languages, or null when none are known. */
    fun subtitleLanguageLabel(locale: Locale = Locale.ENGLISH): String? =
        displayLanguages(subtitleLanguages, locale).takeIf { it.isNotEmpty() }?.joinToString(" · ")

    /**
     * The helpers here are stateless and depend only on their arguments, so they can be used
     * without an instance.
     */
    companion object {
        /**
         * Reads the currently-active video/audio formats and the full track-language
         * lists from the player. Returns empty facts when there is no player or no tracks.
         */
        fun fromPlayer(player: Player?): StreamFacts {
            // With no player every field keeps its default, so summaryParts comes back empty and
            // both language labels are null.
            if (player == null) return StreamFacts()
            val tracks = player.currentTracks ?: return StreamFacts()
            val video = tracks.selectedFormat(C.TRACK_TYPE_VIDEO)
            val audio = tracks.selectedFormat(C.TRACK_TYPE_AUDIO)
            val videoSize = player.videoSize
            // When the selected format reports no positive size, for example width NO_VALUE (-1),
            // the size comes from player.videoSize instead.
            return StreamFacts(
                width = video?.width?.takeIf { it > 0 } ?: videoSize.width,
                height = video?.height?.takeIf { it > 0 } ?: videoSize.height,
                videoMime = video?.sampleMimeType,
                frameRate = video?.frameRate ?: Format.NO_VALUE.toFloat(),
                audioMime = audio?.sampleMimeType,
                audioChannels = audio?.channelCount ?: Format.NO_VALUE,
                audioLanguages = tracks.languagesOfType(C.TRACK_TYPE_AUDIO),
                subtitleLanguages = tracks.languagesOfType(C.TRACK_TYPE_TEXT),
            )
        }

        /**
         * Projects language codes onto localized display names: "en" ->
         * "English", null/blank/"und" ("undetermined") codes dropped, duplicates removed.
         */
        fun displayLanguages(codes: List<String?>, locale: Locale = Locale.ENGLISH): List<String> =
            codes.mapNotNull { code ->
                val tag = code?.trim()?.takeIf { it.isNotEmpty() && it != "und" } ?: return@mapNotNull null
                // runCatching turns a failing lookup into null, and blank names are dropped.
                // distinct runs after mapping, so ["en", "en", null] yields ["English"].
                runCatching { Locale.forLanguageTag(tag).getDisplayLanguage(locale) }
                    .getOrNull()?.takeIf { it.isNotBlank() }
                    ?.replaceFirstChar { first -> first.titlecase(locale) }
            }.distinct()

        // Takes the first selected group of the type, then the first selected track inside it. The
        // result is null when nothing of that type is selected.
        private fun Tracks.selectedFormat(trackType: Int): Format? =
            groups.firstOrNull { it.type == trackType && it.isSelected }
                ?.let { group ->
                    (0 until group.length).firstOrNull { group.isTrackSelected(it) }
                        ?.let { group.getTrackFormat(it) }
                }

        // Unlike selectedFormat, this includes unselected tracks and keeps null languages;
        // displayLanguages filters those out later.
        private fun Tracks.languagesOfType(trackType: Int): List<String?> =
            groups.filter { it.type == trackType }.flatMap { group ->
                (0 until group.length).map { group.getTrackFormat(it).language }
            }

        // A bucket is chosen when either dimension reaches its threshold. A letterboxed 1920x800
        // stream has width ≥ 1800 and so gives "1080p".
        fun resolutionLabel(width: Int, height: Int): String? = when {
            width <= 0 || height <= 0 -> null
            height >= 1800 || width >= 3200 -> "4K"
            height >= 1000 || width >= 1800 -> "1080p"
            // Below the 720p bucket the raw height is shown, for example 576 gives "576p".
            height >= 700 || width >= 1200 -> "720p"
            else -> "${height}p"
        }

        // Rounds to a whole number, so 29.97 gives "30 fps". NO_VALUE and zero give null.
        fun frameRateLabel(frameRate: Float): String? =
            frameRate.takeIf { it > 0f }?.let { "${it.roundToInt()} fps" }

        // Any MIME type not listed here gives null, so that codec is left out of summaryParts.
        fun videoCodecLabel(mime: String?): String? = when (mime) {
            MimeTypes.VIDEO_H264 -> "H.264"
            MimeTypes.VIDEO_H265 -> "HEVC"
            MimeTypes.VIDEO_AV1 -> "AV1"
            MimeTypes.VIDEO_VP9 -> "VP9"
            MimeTypes.VIDEO_MPEG2 -> "MPEG-2"
            MimeTypes.VIDEO_MP4V -> "MPEG-4"
            else -> null
        }

        fun audioCodecLabel(mime: String?): String? = when (mime) {
            MimeTypes.AUDIO_AAC -> "AAC"
            MimeTypes.AUDIO_AC3 -> "Dolby Digital"
            // The JOC variant shares the plain E-AC-3 label.
            MimeTypes.AUDIO_E_AC3, MimeTypes.AUDIO_E_AC3_JOC -> "Dolby Digital+"
            MimeTypes.AUDIO_AC4 -> "Dolby AC-4"
            // DTS-HD is shown with the same label as core DTS.
            MimeTypes.AUDIO_DTS, MimeTypes.AUDIO_DTS_HD -> "DTS"
            MimeTypes.AUDIO_MPEG, MimeTypes.AUDIO_MPEG_L2 -> "MPEG Audio"
            MimeTypes.AUDIO_OPUS -> "Opus"
            else -> null
        }

        // Only these four channel counts are named; any other count, such as 3, gives null.
        fun channelLabel(channels: Int): String? = when (channels) {
            1 -> "Mono"
            2 -> "Stereo"
            6 -> "5.1"
            8 -> "7.1"
            else -> null
        }
    }
}
