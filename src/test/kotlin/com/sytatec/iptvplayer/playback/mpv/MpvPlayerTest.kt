/*
 * Plays real media through MpvPlayer with libmpv and a local Xtream server, then checks the player
 * from two sides: what it reports through the media3 Player interface, and what mpv itself holds,
 * read with MpvTestMedia.property. Every test gets a fresh player from MpvTestMedia and closes it
 * in @AfterTest. A test loads a URL and then polls with waitFor, which checks every 20 ms for up
 * to 10 s, because mpv changes state on its own threads after load returns. The rendering check
 * hands the player to a PlayerSurface drawn in an off-screen Compose scene.
 */
package com.sytatec.iptvplayer.playback.mpv

import android.content.FolderContext
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.use
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.playback.mpv.MpvTestMedia.waitFor
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Color
import player.PlayerSurface
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.io.path.createTempDirectory
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MpvPlayerTest {
    /**
     * Built once per test-class instance, and JUnit makes one instance per test method, so no
     * player is shared between tests.
     */
    private val player = MpvTestMedia.player()

    @AfterTest
    fun close() = player.close()

    @Test
    fun `plays a stream with its size, duration, tracks and frames`() {
        player.load(MpvTestMedia.url("live", 101))
        waitFor("ready") { player.playbackState == Player.STATE_READY }
        waitFor("the picture size") { player.videoSize == VideoSize(160, 90) }
        // The duration is in milliseconds, so the range accepts 360 s with 100 ms either way.
        assertTrue(player.duration in 359_900..360_100, "duration ${player.duration}")
        // Keying the groups by C.TRACK_TYPE_* lets each type's count and order be checked on its
        // own, reading the language from the first format of each group.
        val byType = player.currentTracks.groups.groupBy { it.type }
        assertEquals(1, byType[C.TRACK_TYPE_VIDEO]?.size)
        assertEquals(listOf("eng", "swe"), byType[C.TRACK_TYPE_AUDIO]?.map { it.getTrackFormat(0).language })
        // The subtitle track, and the caption track mpv makes for captions carried in the video.
        assertEquals(listOf("eng" to "subrip", null to MimeTypes.APPLICATION_CEA608),
            byType[C.TRACK_TYPE_TEXT]?.map { it.getTrackFormat(0).let { f -> f.language to f.sampleMimeType } })
        assertTrue(player.isPlaying)

        // The player's surface shows the frame; the test pattern is bright where nothing drawn is black.
        val surface = PlayerSurface(FolderContext(createTempDirectory().toFile())).apply { frame = player }
        // The scene is 160×90, the same as the video, so row 45 is the middle row of the picture.
        ImageComposeScene(160, 90) { surface.Content(Modifier) }.use { scene ->
            waitFor("a rendered frame") {
                val pixels = Bitmap.makeFromImage(scene.render())
                (0 until 160 step 10).any { x -> Color.getR(pixels.getColor(x, 45)) > 128 }
            }
        }
    }

    @Test
    fun `pauses, resumes, seeks and sets the volume`() {
        player.load(MpvTestMedia.url("movie", 501))
        waitFor("ready") { player.playbackState == Player.STATE_READY && player.isPlaying }
        player.pause()
        waitFor("paused") { !player.isPlaying }
        // seekTo takes milliseconds; the 2,900–3,100 window allows mpv to land near 3,000 rather
        // than exactly on it.
        player.seekTo(3_000)
        waitFor("the new position") { player.currentPosition in 2_900..3_100 }
        player.play()
        waitFor("playing") { player.isPlaying }

        // The player's 0–1 volume maps onto mpv's 0–100 scale, so 0.5 reads back from mpv as 50.
        player.volume = 0.5f
        assertEquals(50.0, MpvTestMedia.property(player, "volume")?.toDouble())
        // Above the top it is held at full volume.
        player.volume = 3f
        assertEquals(1f, player.volume)
        assertEquals(100.0, MpvTestMedia.property(player, "volume")?.toDouble())

        // A pause is not carried into the next stream.
        player.pause()
        player.load(MpvTestMedia.url("live", 101))
        waitFor("the next stream playing") { player.playbackState == Player.STATE_READY && player.isPlaying }
    }

    /**
     * This returns the languages of the selected groups of one type, in group order, or an empty
     * list when nothing of that type is selected.
     */
    private fun selected(type: Int): List<String?> = player.currentTracks.groups
        .filter { it.type == type && it.isSelected }.map { it.getTrackFormat(0).language }

    /**
     * first throws NoSuchElementException if no group of that type has that language.
     */
    private fun group(type: Int, language: String): Tracks.Group =
        player.currentTracks.groups.first { it.type == type && it.getTrackFormat(0).language == language }

    @Test
    fun `chooses audio and subtitle tracks and turns captions on and off`() {
        // The languages are set before load so they apply when mpv picks its tracks: the first is
        // for audio (swe) and the second for captions (eng).
        player.setLanguages("swe", "eng")
        player.load(MpvTestMedia.url("movie", 502))
        waitFor("ready") { player.playbackState == Player.STATE_READY }
        waitFor("the preferred tracks") { selected(C.TRACK_TYPE_AUDIO) == listOf("swe") }
        waitFor("captions in the preferred language") { selected(C.TRACK_TYPE_TEXT) == listOf("eng") }

        // This override uses track 0 of the English audio group, and the check right after it does
        // not wait, so currentTracks must already reflect the change when
        // setTrackSelectionOverride returns.
        player.setTrackSelectionOverride(TrackSelectionOverride(group(C.TRACK_TYPE_AUDIO, "eng").mediaTrackGroup, 0), C.TRACK_TYPE_AUDIO)
        assertEquals(listOf("eng"), selected(C.TRACK_TYPE_AUDIO))

        // The caption key turns shown captions off, then on again in the preferred language.
        assertEquals(OnOffState.OFF, player.getDiagnostics())
        assertEquals(emptyList(), selected(C.TRACK_TYPE_TEXT))
        // A second call flips the state back to ON and selects the preferred caption language
        // again.
        assertEquals(OnOffState.ON, player.getDiagnostics())
        assertEquals(listOf("eng"), selected(C.TRACK_TYPE_TEXT))

        // No caption language turns them off.
        player.setLanguages("swe", null)
        // mpv reads "no" for sid when no subtitle track is selected.
        assertEquals("no", MpvTestMedia.property(player, "sid"))
    }

    @Test
    fun `names a failed stream by the status its address gave`() {
        // The error arrives in a listener callback, so a blocking queue lets the test wait up to
        // 10 s for each one; poll returns null on timeout, which fails the assertEquals.
        val errors = LinkedBlockingQueue<Int>()
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors += error.errorCode }
        })
        // The player was built with MpvTestMedia.statusOf, a HEAD request, and the error code
        // follows from the status it gets back; an unknown id gives file-not-found.
        player.load(MpvTestMedia.url("movie", 999))
        assertEquals(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND, errors.poll(10, TimeUnit.SECONDS))
        // A wrong password still gets a response, so the failure is reported as a bad HTTP status.
        player.load(MpvTestMedia.url("live", 101, password = "wrong"))
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, errors.poll(10, TimeUnit.SECONDS))
        // Nothing answers on port 9, so no status was ever seen.
        player.load("http://127.0.0.1:9/live/demo/demo-pass/101.ts")
        // statusOf returns null when the connection itself throws, and that is mapped to a failed
        // network connection.
        assertEquals(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, errors.poll(10, TimeUnit.SECONDS))
    }
}
