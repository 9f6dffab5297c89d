package com.sytatec.iptvplayer.playback

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import java.util.Locale

/** MIME types that are embedded caption streams, never human-readable subtitle tracks. */
internal fun isCaptionMime(mime: String?): Boolean =
    mime == "application/cea-608" || mime == "application/cea-708"

/**
 * Pick which available text track to enable: first one whose normalized ISO 639-2 language matches
 * [preferredLanguage], else the first non-caption (CC) track, else the first track, else null.
 */
internal fun findPreferredIndex(tracks: List<TextTrack>, preferredLanguage: String?): Int? {
    // An empty list is the only case that yields null; any non-empty list returns an index.
    if (tracks.isEmpty()) return null
    val wanted = normalizeLanguage(preferredLanguage)
    if (wanted != null) {
        // Both sides are normalized, so a preferred "en" matches a track tagged "eng". Tracks with
        // a null or blank language never match here.
        val byLang = tracks.indexOfFirst { normalizeLanguage(it.language) == wanted }
        if (byLang >= 0) return byLang
    }
    // Embedded CEA-608/708 captions are passed over so a real subtitle track wins. If every track
    // is a caption stream, the first one is used.
    val nonCaption = tracks.indexOfFirst { !isCaptionMime(it.sampleMimeType) }
    if (nonCaption >= 0) return nonCaption
    return 0
}

/** Normalize a BCP-47/ISO code to ISO 639-2 ("eng") so "en" and "eng" compare equal. */
private fun normalizeLanguage(language: String?): String? {
    if (language.isNullOrBlank()) return null
    // isO3Language throws when no three-letter code exists. That failure, or an empty result for
    // an unrecognised tag, falls back to the lowercased input. Example: "en" becomes "eng".
    val iso3 = runCatching { Locale.forLanguageTag(language).isO3Language }.getOrNull()
    return if (!iso3.isNullOrBlank()) iso3 else language.lowercase()
}

/** Every supported track of every supported text group, with its current selection state. */
private fun collectCaptionOptions(tracks: Tracks): List<TrackOption> =
    tracks.groups
        .filter { it.type == C.TRACK_TYPE_TEXT && it.isSupported }
        .flatMap { group ->
            (0 until group.length)
                .filter { group.isTrackSupported(it) }
                .map { index -> TrackOption(group, index, group.isTrackSelected(index)) }
        }

/** True if any text track type override is active (we set one via applyTrack). */
private fun hasTextOverride(parameters: TrackSelectionParameters): Boolean =
    parameters.overrides.values.any { it.type == C.TRACK_TYPE_TEXT }

@OptIn(markerClass = [UnstableApi::class])
internal fun Player.selectCaptionTrack(preferredLanguage: String?): OnOffState {
    val candidates = collectCaptionOptions(currentTracks)
    // With no supported text track, parameters are left untouched.
    if (candidates.isEmpty()) return OnOffState.NONE

    val params = trackSelectionParameters
    // A disabled text type means nothing is rendered whatever overrides exist, so it skips
    // straight to turning captions on.
    val textDisabled = params.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)

    val anySelected = candidates.any { it.selected }

    if (!textDisabled) {
        // Our own text override is active — captions are on, turn them off.
        if (hasTextOverride(params)) {
            // Only the type is disabled and the override stays in place. applyDefaultCaptions
            // returns early while the type is disabled.
            trackSelectionParameters = params.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
            return OnOffState.OFF
        }
        // The default selection already shows a text track — turn it off.
        if (anySelected) {
            trackSelectionParameters = params.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
            return OnOffState.OFF
        }
    }

    // Caption rendering is off or nothing is shown — turn it on.
    applyTrack(candidates, preferredLanguage)
    return OnOffState.ON
}

@OptIn(markerClass = [UnstableApi::class])
internal fun Player.applyDefaultCaptions(preferredLanguage: String?) {
    val params = trackSelectionParameters
    // Acts only while captions are on, meaning the text type is enabled and a text override
    // exists. Otherwise the player's default text choice is left alone.
    if (params.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)) return
    if (!hasTextOverride(params)) return
    val candidates = collectCaptionOptions(currentTracks)
    if (candidates.isEmpty()) return

    // A text override exists but none of the current tracks is selected: pick one again.
    if (candidates.any { it.selected }) return
    applyTrack(candidates, preferredLanguage)
}

@OptIn(markerClass = [UnstableApi::class])
private fun Player.applyTrack(candidates: List<TrackOption>, preferredLanguage: String?) {
    val index = findPreferredIndex(candidates.map { it.toTextTrack() }, preferredLanguage)
    if (index != null) {
        val option = candidates[index]
        // The type must be re-enabled, because turning captions off only disabled it.
        trackSelectionParameters = (
            trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverride(TrackSelectionOverride(option.group.mediaTrackGroup, option.index))
                .build()
        )
        return
    }
}
