/*
 * Tests the listing of audio and subtitle choices and the player options dialog, using a fixed set
 * of track groups and a fake player. trackChoices is checked directly on two audio groups, one
 * CEA-608 text group and one video group. The dialog test clicks controls and then reads back two
 * things: the overrides RecordingPlayer collected and the scale modes passed to the dialog's
 * callback.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import com.sytatec.iptvplayer.ui.text.AppLanguage
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class PlayerOptionsTest {
    private val strings = AppLanguage.ENGLISH.strings()
    /**
     * Wraps one format in a Tracks.Group with that track marked supported and the given selected
     * flag. The id becomes the TrackGroup id that the override checks compare against.
     */
    private fun group(id: String, type: Int, format: Format, selected: Boolean) =
        Tracks.Group(TrackGroup(id, type, listOf(format)), type, listOf(true), listOf(selected))
    private val tracks = Tracks(
        listOf(
            group("1", C.TRACK_TYPE_AUDIO, Format(language = "en"), true),
            group("2", C.TRACK_TYPE_AUDIO, Format(label = "Director", language = "de"), false),
            group("3", C.TRACK_TYPE_TEXT, Format(sampleMimeType = MimeTypes.APPLICATION_CEA608), false),
            group("4", C.TRACK_TYPE_VIDEO, Format(width = 1920, height = 1080), true),
        ),
    )

    @Test
    fun `audio and subtitle choices are named by label, language or kind and mark the one in use`() {
        val audio = trackChoices(tracks, C.TRACK_TYPE_AUDIO, strings)
        // The first audio group has no label, so its language "en" names it "English". The second
        // group's label "Director" is used instead of its language "de".
        assertEquals(listOf("English", "Director"), audio.map { it.label })
        assertEquals(listOf(true, false), audio.map { it.selected })
        // Each choice carries an override whose media track group is the group it came from, in
        // group order.
        assertEquals(listOf("1", "2"), audio.map { it.override?.mediaTrackGroup?.id })
        // The CEA-608 track has neither a label nor a language, so it is named by its kind. The
        // video group appears in neither the audio nor the text list.
        assertEquals(listOf(strings.closedCaptionsLabel()), trackChoices(tracks, C.TRACK_TYPE_TEXT, strings).map { it.label })
    }

    @Test
    fun `the options panel switches audio, turns subtitles off and changes the picture`() = runComposeUiTest {
        val player = RecordingPlayer(tracks)
        val scales = mutableListOf<ScaleMode>()
        setContent { PlayerOptionsDialog(player, {}, ScaleMode.FIT) { scales += it } }
        // Picks the second audio group, as the recorded pick with id "2" confirms below.
        onNodeWithTag("audio-2:0").performClick()
        onNodeWithTag("subtitles-off").performClick()
        onNodeWithTag("scale-zoom").performClick()
        // Turning subtitles off is recorded as a null group id with the text track type. The zoom
        // click never reaches the player; it goes only to the scale callback.
        assertEquals(listOf<Pair<String?, Int>>("2" to C.TRACK_TYPE_AUDIO, null to C.TRACK_TYPE_TEXT), player.picked)
        assertEquals(listOf(ScaleMode.ZOOM), scales)
    }
}

/** Records what the options panel asks of the player. */
internal class RecordingPlayer(override val currentTracks: Tracks) : Player {
    /**
     * Each setTrackSelectionOverride call appends the group id (null when the override is null)
     * paired with the track type, in call order. Every other member is a fixed value or does
     * nothing.
     */
    val picked = mutableListOf<Pair<String?, Int>>()
    override val playbackState = Player.STATE_READY
    override val playWhenReady = true
    override val currentPosition = 0L
    override val duration = 0L
    override val isPlaying = true
    override val videoSize = VideoSize.UNKNOWN
    override var trackSelectionParameters: TrackSelectionParameters = TrackSelectionParameters.DEFAULT
    override fun addListener(listener: Player.Listener) {}
    override fun removeListener(listener: Player.Listener) {}
    override fun setTrackSelectionOverride(trackSelectionOverride: TrackSelectionOverride?, trackType: Int) {
        picked += trackSelectionOverride?.mediaTrackGroup?.id to trackType
    }
    override fun play() {}
    override fun pause() {}
    override fun seekTo(positionMs: Long) {}
}
