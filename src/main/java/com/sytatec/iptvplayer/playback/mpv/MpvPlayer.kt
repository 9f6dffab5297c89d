package com.sytatec.iptvplayer.playback.mpv

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import player.PlayerSurface
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.playback.PlayerState
import com.sytatec.iptvplayer.playback.applyDefaultCaptions
import com.sytatec.iptvplayer.playback.selectCaptionTrack
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/**
 * Plays video through libmpv and draws it into the window.
 */
class MpvPlayer(
    bufferMillis: BufferTuning = BufferTuning.BALANCED,
    /** Looks up the HTTP status last seen for an address, or null when there is none. */
    private val statusOf: (String) -> Int? = { null },
) : Player, PlayerSurface.FrameDrawer, AutoCloseable {
    /**
     * How much is held ahead of the picture.
     *
     * Listed smallest first. More starts slower and rides out short stalls; less
     * starts faster at the risk of a stutter when the connection slips.
     */
    data class BufferTuning(val seconds: Int, val readaheadSeconds: Int) {
        /**
         * seconds feeds demuxer-readahead-secs and readaheadSeconds feeds cache-secs; BALANCED
         * reads 5 s ahead and caches 20 s.
         */
        companion object {
            val LOW_LATENCY = BufferTuning(2, 5)
            val BALANCED = BufferTuning(5, 20)
            val LARGE_BUFFER = BufferTuning(12, 60)
        }
    }

    private val lib: LibMpv = LibMpv.load()
    private val handle: Pointer

    private val renderContext: Pointer

    // Held for as long as it is registered, so JNA does not free its native stub.
    private val updateCallback = MpvRenderUpdateFn { requestRedraw() }

    private val listeners = CopyOnWriteArrayList<Player.Listener>()

    private val mutableState = MutableStateFlow(PlayerState.defaultState)
    val state: StateFlow<PlayerState> = mutableState.asStateFlow()

    private val running = AtomicBoolean(true)
    private var eventThread: Thread? = null
    private var frameThread: Thread? = null

    private val renderLock = Any()

    private var frameBuffers = arrayOf<Bitmap>()
    private var frameSize = 0 to 0
    private val frameIndex = mutableStateOf(-1)
    private val frameLock = Object()
    private val redrawRequested = AtomicBoolean(false)

    @Volatile
    private var playerState = Player.STATE_IDLE

    @Volatile
    override var currentTracks: Tracks = Tracks.EMPTY
        private set

    @Volatile
    override var videoSize: VideoSize = VideoSize.UNKNOWN
        private set

    @Volatile
    private var currentUrl: String? = null

    @Volatile
    private var loadStartedAt = 0L

    private val stateLock = Any()

    @Volatile
    override var trackSelectionParameters: TrackSelectionParameters = TrackSelectionParameters.DEFAULT
        set(value) {
            // Lock order is stateLock, then renderLock inside applyTrackSelection. Other paths
            // that take both should keep this order.
            synchronized(stateLock) {
                field = value
                applyTrackSelection(value)
            }
        }

    @Volatile
    private var subtitleLanguage: String? = null

    init {
        handle = lib.mpv_create() ?: error("the player could not start")

        val options = listOf(
            "config" to "no",
            "load-scripts" to "no",
            "ytdl" to "no",
            "osc" to "no",
            "terminal" to "no",
            "input-default-bindings" to "no",
            "input-vo-keyboard" to "no",
            "idle" to "yes",
            "vo" to "libmpv",
            "hwdec" to (System.getProperty("flowstream.hwdec") ?: "no"),
            // Cap a request that hangs, so a dead server cannot stall the player.
            "network-timeout" to "30",
            // Cache the stream, then keep a buffer filled ahead while it plays.
            // How much to hold is a setting, so the buffer can be chosen.
            "cache" to "yes",
            "cache-secs" to bufferMillis.readaheadSeconds.toString(),
            "demuxer-readahead-secs" to bufferMillis.seconds.toString(),
            // Limit the protocols the demuxer may open to the streaming ones.
            "demuxer-lavf-o" to "protocol_whitelist=[http,https,tcp,tls,crypto,hls]",
            // Expose EIA-608 captions carried in the video as an ordinary subtitle track.
            "sub-create-cc-track" to "yes",
            "msg-level" to "all=warn",
        )
        for ((key, value) in options) {
            val code = lib.mpv_set_option_string(handle, key, value)
            // Some mpv builds lack these options; their absence is safe to skip.
            val skippable = code == ERROR_OPTION_NOT_FOUND && key in optionalOptions
            // A negative code is a failure, except a missing option listed as optional.
            if (code < 0 && !skippable) error("the player refused the option $key ($code)")
        }
        if (lib.mpv_initialize(handle) < 0) error("the player could not start")

        val contextRef = PointerByReference()
        // Two letters plus the terminating zero fill the three bytes.
        val apiBytes = Memory(3)
        apiBytes.setString(0, "sw")
        val contextCreated = lib.mpv_render_context_create(
            contextRef,
            handle,
            MpvUtils.buildRenderParams(MPV_RENDER_PARAM_API_TYPE to apiBytes),
        )
        if (contextCreated < 0) error("the player could not open a surface")
        renderContext = contextRef.value
        lib.mpv_render_context_set_update_callback(
            renderContext,
            updateCallback,
            null,
        )

        // Daemon threads, so they never keep the process alive on their own.
        eventThread = thread(isDaemon = true, name = "flowstream-mpv-events") { runEventLoop() }
        frameThread = thread(isDaemon = true, name = "flowstream-mpv-frames") { renderFrames() }
    }

    @Volatile
    override var volume: Float = 1f
        set(value) {
            // Kept within 0 to 1. The value is stored even after close, which only skips sending
            // it to mpv.
            field = value.coerceIn(0f, 1f)
            runIfRunning { applyVolumeNative() }
        }

    /** Run only while the player is alive. Once it is closed, every call is a no-op. */
    private fun <T> runIfRunning(block: () -> T): T? = synchronized(renderLock) {
        // Shares renderLock with close, so no call into mpv overlaps freeing the handles.
        if (running.get()) block() else null
    }

    /** Ask the drawing loop for a frame and wake it. */
    private fun requestRedraw() {
        redrawRequested.set(true)
        synchronized(frameLock) { frameLock.notifyAll() }
    }

    /** Publish which buffer is being shown; Compose reads it as state. */
    private fun setFrameIndex(index: Int) {
        frameIndex.value = index
    }

    private fun renderFrames() {
        // Buffers alternate 1, 0, 1, ...; the shown index stays -1 until the first frame is
        // written.
        var next = 1
        while (running.get()) {
            synchronized(frameLock) {
                // A request made while the loop was busy skips the wait, so no wakeup is lost;
                // getAndSet clears it so one request costs one pass. Without a request the loop
                // still looks again after FRAME_INTERVAL_MS.
                if (!redrawRequested.getAndSet(false)) {
                    frameLock.wait(FRAME_INTERVAL_MS)
                }
            }
            // close clears running and then wakes this loop, so the loop leaves here instead of
            // rendering once more while the player shuts down.
            if (!running.get()) break

            val pendingFrame = lib.mpv_render_context_update(renderContext)
            if ((pendingFrame and MPV_RENDER_UPDATE_FRAME) == 0L) continue

            // The decoder knows the picture's own size, which lets the image be
            // fitted to the window instead of stretched.
            val width = MpvUtils.getStringProperty(lib, handle, "dwidth")?.toIntOrNull() ?: continue
            val height = MpvUtils.getStringProperty(lib, handle, "dheight")?.toIntOrNull() ?: continue
            if (width <= 0 || height <= 0) continue

            // A new size replaces both buffers and sets the shown index to -1, so draw shows
            // nothing until a frame of the new size has been written.
            if (frameSize != width to height) allocateFrames(width, height)

            val buffer = frameBuffers[next]
            val pixels = buffer.peekPixels() ?: continue
            val pixelPointer = Pointer(pixels.addr)

            val noBlocking = Memory(4).apply { setInt(0, 0) }
            // Width then height, as two 32-bit ints.
            val sizeValues = Memory(8).apply {
                setInt(0, width)
                setInt(4, height)
            }
            // Four letters plus the terminating zero fill the five bytes.
            val channels = Memory(5).apply { setString(0, "rgb0") }
            // Four bytes per pixel with no row padding, e.g. 1920 wide gives 7680 bytes per row.
            val rowSize = Memory(Native.SIZE_T_SIZE.toLong()).apply { setLong(0, width * 4L) }

            lib.mpv_render_context_render(
                renderContext,
                MpvUtils.buildRenderParams(
                    // 12: render at once rather than waiting for the frame's display time.
                    12 to noBlocking,
                    MPV_RENDER_PARAM_SW_SIZE to sizeValues,
                    MPV_RENDER_PARAM_SW_FORMAT to channels,
                    MPV_RENDER_PARAM_SW_STRIDE to rowSize,
                    MPV_RENDER_PARAM_SW_POINTER to pixelPointer,
                ),
            )
            // Tells Skia the pixels were written from native code, so images made from this bitmap
            // see the new frame.
            buffer.notifyPixelsChanged()

            // Two buffers alternate, so the one on screen is not the one being written.
            setFrameIndex(next)
            next = 1 - next
        }
    }

    private fun allocateFrames(width: Int, height: Int) {
        synchronized(frameLock) {
            // mpv leaves the fourth byte of each "rgb0" pixel undefined, and RGB_888X ignores it.
            val fresh = ImageInfo(width, height, ColorType.RGB_888X, ColorAlphaType.OPAQUE)
            frameBuffers = Array(2) { Bitmap().apply { allocPixels(fresh) } }
            frameSize = width to height
            setFrameIndex(-1)
        }
    }

    private fun runEventLoop() {
        while (running.get()) {
            // Returns an empty event after 0.25 s with nothing to report, which runs checkStall
            // about four times a second.
            val eventPtr = lib.mpv_wait_event(handle, 0.25)
            // The event id is the first int of the event.
            when (eventPtr.getInt(0)) {
                MPV_EVENT_NONE -> checkStall()
                MPV_EVENT_END_FILE -> onEndFile(eventPtr)
                MPV_EVENT_FILE_LOADED -> onFileLoaded()
                MPV_EVENT_PLAYBACK_RESTART -> updateState(Player.STATE_READY)
                MPV_EVENT_VIDEO_RECONFIG -> onVideoReconfig()
                MPV_EVENT_SHUTDOWN -> break
                else -> Unit
            }
        }
    }

    /** Give up on a stream that has stopped loading and has shown nothing. */
    private fun checkStall() {
        val startedAt = loadStartedAt
        // Only a load still buffering is checked; onFileLoaded and stop clear the fields this
        // reads, so a stream that has loaded never times out.
        if (currentUrl == null || startedAt == 0L || playerState != Player.STATE_BUFFERING) return
        if (System.currentTimeMillis() - startedAt < STALL_TIMEOUT_MS) return
        // Cleared first so the next empty event does not report the same stall again.
        loadStartedAt = 0
        // Stop mpv explicitly so it no longer waits on the stream.
        MpvUtils.command(lib, handle, "stop")
        reportError(PlaybackException.ERROR_CODE_TIMEOUT)
    }

    private fun onFileLoaded() {
        loadStartedAt = 0
        currentTracks = readTracks()
        val width = MpvUtils.getStringProperty(lib, handle, "dwidth")?.toIntOrNull() ?: 0
        val height = MpvUtils.getStringProperty(lib, handle, "dheight")?.toIntOrNull() ?: 0
        videoSize = VideoSize(width, height)
        for (listener in listeners) {
            listener.onTracksChanged(currentTracks)
            listener.onVideoSizeChanged(videoSize)
        }
        synchronized(stateLock) {
            applyDefaultCaptions(subtitleLanguage)
        }
        updateState(Player.STATE_READY)
    }

    /** The picture's size is known once the video is set up, which can come after the file has loaded. */
    private fun onVideoReconfig() {
        val width = MpvUtils.getStringProperty(lib, handle, "dwidth")?.toIntOrNull() ?: return
        val height = MpvUtils.getStringProperty(lib, handle, "dheight")?.toIntOrNull() ?: return
        videoSize = VideoSize(width, height)
        for (listener in listeners) listener.onVideoSizeChanged(videoSize)
    }

    private fun onEndFile(eventPtr: Pointer) {
        // The event's data pointer sits 16 bytes in; it holds the reason and the error.
        val endFile = eventPtr.getPointer(16)
        // The reason is the first int of the end-file data and the error code is the second.
        val reason = endFile.getInt(0)
        val errorCode = endFile.getInt(4)
        when (reason) {
            MPV_END_FILE_REASON_EOF -> updateState(Player.STATE_ENDED)
            MPV_END_FILE_REASON_ERROR -> reportError(mapErrorCode(errorCode))
            else -> Unit
        }
    }

    /**
     * Say why loading failed using what the network already reported.
     *
     * mpv gives the same code for a connection that never arrived and for one that
     * arrived and was refused, so a failed request is looked up to tell them apart.
     */
    private fun mapErrorCode(code: Int): Int {
        // Only a failed open is refined; any other code is reported as unspecified.
        if (code != ERROR_LOAD_FAILED) return PlaybackException.ERROR_CODE_IO_UNSPECIFIED
        val url = currentUrl ?: return PlaybackException.ERROR_CODE_IO_UNSPECIFIED
        // No status recorded means the request never got an answer.
        val status = statusOf(url) ?: return PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
        return when {
            // A 2xx answer means the server responded, so the failure lies elsewhere. For example
            // 404 or 410 is file not found and 403 or 500 is a bad status.
            status in 200..299 -> PlaybackException.ERROR_CODE_IO_UNSPECIFIED
            status == 404 || status == 410 -> PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
            else -> PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
        }
    }

    private fun reportError(code: Int) {
        // State turns idle before listeners hear the error, so they read idle.
        updateState(Player.STATE_IDLE)
        val error = PlaybackException("playback failed", null, code)
        for (listener in listeners) listener.onPlayerError(error)
    }

    private fun updateState(newState: Int) {
        // Listeners hear only real changes; a repeated state is dropped.
        if (playerState == newState) return
        playerState = newState
        for (listener in listeners) listener.onPlaybackStateChanged(newState)
    }

    /** Read the tracks mpv found in the stream into the player's terms. */
    private fun readTracks(): Tracks {
        val count = MpvUtils.getStringProperty(lib, handle, "track-list/count")?.toIntOrNull()
            ?: return Tracks.EMPTY
        val groups = mutableListOf<Tracks.Group>()
        for (index in 0 until count) {
            // Unknown track types are skipped, so a group's position need not match mpv's track
            // index.
            val group = readTrackGroup(index) ?: continue
            groups.add(group)
        }
        return Tracks(groups)
    }

    private fun readTrackGroup(index: Int): Tracks.Group? {
        val type = MpvUtils.getStringProperty(lib, handle, "track-list/$index/type") ?: return null
        val trackType = when (type) {
            "video" -> C.TRACK_TYPE_VIDEO
            "audio" -> C.TRACK_TYPE_AUDIO
            "sub" -> C.TRACK_TYPE_TEXT
            else -> return null
        }
        // The mpv id becomes the group id, which selectTracks writes back to aid or sid.
        val id = MpvUtils.getStringProperty(lib, handle, "track-list/$index/id") ?: return null
        // mpv reports which track is currently selected.
        val selected = MpvUtils.getStringProperty(lib, handle, "track-list/$index/selected")
            ?.let { it == "yes" }
            ?: false

        val title = MpvUtils.getStringProperty(lib, handle, "track-list/$index/title")
        val language = MpvUtils.getStringProperty(lib, handle, "track-list/$index/lang")
        // mpv reports EIA-608 as "eia_608".
        val codec =
            when (val reported = MpvUtils.getStringProperty(lib, handle, "track-list/$index/codec")) {
                "eia_608" -> MimeTypes.APPLICATION_CEA608
                else -> reported
            }
        val width = MpvUtils.getStringProperty(lib, handle, "track-list/$index/demux-w")?.toIntOrNull() ?: Format.NO_VALUE
        val height = MpvUtils.getStringProperty(lib, handle, "track-list/$index/demux-h")?.toIntOrNull() ?: Format.NO_VALUE
        val frameRate = MpvUtils.getStringProperty(lib, handle, "track-list/$index/demux-fps")?.toFloatOrNull() ?: Format.NO_VALUE.toFloat()
        val channels = MpvUtils.getStringProperty(lib, handle, "track-list/$index/demux-channel-count")?.toIntOrNull() ?: Format.NO_VALUE

        val format = Format(title, language, codec, width, height, frameRate, channels)
        // Every track is reported as supported.
        val support = listOf(true)
        val selection = listOf(selected)
        return Tracks.Group(TrackGroup(id, trackType, listOf(format)), trackType, support, selection)
    }

    private fun applyTrackSelection(parameters: TrackSelectionParameters) {
        runIfRunning { selectTracks(parameters) }
    }

    private fun selectTracks(parameters: TrackSelectionParameters) {
        // Only audio and captions are steered; video is left to mpv.
        val properties = listOf(
            C.TRACK_TYPE_AUDIO to "aid",
            C.TRACK_TYPE_TEXT to "sid",
        )
        for ((trackType, property) in properties) {
            val override = parameters.overrides[trackType]
            // A disabled type wins over an override; with neither, mpv chooses.
            val value: String = when {
                trackType in parameters.disabledTrackTypes -> "no"
                override != null -> override.mediaTrackGroup.id
                else -> "auto"
            }
            lib.mpv_set_property_string(handle, property, value)
        }
        // Read again so each track's selected flag shows the new choice.
        currentTracks = readTracks()
        for (listener in listeners) listener.onTracksChanged(currentTracks)
    }

    override val playbackState: Int
        get() = playerState

    override val isPlaying: Boolean
        get() = runIfRunning {
            MpvUtils.getStringProperty(lib, handle, "pause")
                ?.let { it == "yes" }
                ?.not()
        } ?: false

    override val playWhenReady: Boolean
        get() = isPlaying && playerState == Player.STATE_READY

    override val currentPosition: Long
        get() {
            val seconds = runIfRunning {
                MpvUtils.getStringProperty(lib, handle, "time-pos")?.toDoubleOrNull()
            } ?: return 0L
            // Seconds to milliseconds, truncated, e.g. 12.3456 s gives 12345.
            return (seconds * 1000L).toLong()
        }

    override val duration: Long
        get() {
            val seconds = runIfRunning {
                MpvUtils.getStringProperty(lib, handle, "duration")?.toDoubleOrNull()
            } ?: return C.TIME_UNSET
            return (seconds * 1000L).toLong()
        }

    fun load(url: String, positionMs: Long = 0L) {
        // Only web addresses are handed to the player.
        require(isAllowedUrl(url)) { "the address is not one this player accepts" }
        runIfRunning {
            currentUrl = url
            loadStartedAt = System.currentTimeMillis()
            updateState(Player.STATE_BUFFERING)
            // mpv keeps a pause across loadfile and stop; a new stream starts playing.
            lib.mpv_set_property_string(handle, "pause", "no")
            if (positionMs > 0) {
                // The start is given in seconds, e.g. 90500 ms becomes start=90.5.
                MpvUtils.command(lib, handle, "loadfile", url, "replace", "start=${positionMs / 1000.0}")
            } else {
                MpvUtils.command(lib, handle, "loadfile", url)
            }
        }
    }

    /** Whether an address is a web location this player will open. */
    fun isAllowedUrl(url: String): Boolean = runCatching {
        // A malformed address throws and counts as not allowed. Addresses with user info are
        // refused.
        val parsed = URI(url)
        (parsed.scheme == "http" || parsed.scheme == "https") && !parsed.host.isNullOrBlank() &&
            parsed.userInfo == null
    }.getOrDefault(false)

    fun stop() {
        runIfRunning {
            // Cleared so checkStall and mapErrorCode no longer act on the old address.
            currentUrl = null
            MpvUtils.command(lib, handle, "stop")
            currentTracks = Tracks.EMPTY
            updateState(Player.STATE_IDLE)
        }
    }

    override fun play() {
        val ok = runIfRunning { lib.mpv_set_property_string(handle, "pause", "no") }
        // Listeners are told only when the player was still running.
        if (ok != null) for (l in listeners) l.onPlayWhenReadyChanged(true, 0)
    }

    override fun pause() {
        val ok = runIfRunning { lib.mpv_set_property_string(handle, "pause", "yes") }
        if (ok != null) for (l in listeners) l.onPlayWhenReadyChanged(false, 0)
    }

    private fun applyVolumeNative() {
        // Scaled to mpv's percent, e.g. 0.5 becomes 50.
        lib.mpv_set_property_string(handle, "volume", (volume * 100).toInt().toString())
    }

    override fun seekTo(positionMs: Long) {
        // Milliseconds to seconds, e.g. 1500 becomes "1.5".
        runIfRunning { MpvUtils.command(lib, handle, "seek", (positionMs / 1000.0).toString(), "absolute") }
    }

    /** Set the preferred audio and caption languages; no caption language turns captions off. */
    fun setLanguages(audioLanguage: String?, language: String?) {
        // Stored even after close; onFileLoaded uses it to apply default captions.
        subtitleLanguage = language
        runIfRunning {
            // mpv applies these itself each time a stream loads.
            lib.mpv_set_property_string(handle, "alang", audioLanguage.orEmpty())
            lib.mpv_set_property_string(handle, "slang", language.orEmpty())
            lib.mpv_set_property_string(
                handle,
                "sid",
                if (language.isNullOrBlank()) "no" else "auto",
            )
        }
    }

    /** What the captions resolved to for the chosen caption language. */
    fun getDiagnostics(): OnOffState = synchronized(stateLock) {
        selectCaptionTrack(subtitleLanguage)
    }

    fun setState(state: PlayerState) {
        mutableState.value = state
    }

    override fun setTrackSelectionOverride(trackSelectionOverride: TrackSelectionOverride?, trackType: Int) {
        synchronized(stateLock) {
            val builder = trackSelectionParameters.buildUpon()
            if (trackSelectionOverride == null) builder.clearOverride(trackType) else builder.setOverride(trackSelectionOverride)
            // Clearing the caption override turns captions off rather than back to automatic.
            val off = trackSelectionOverride == null && trackType == C.TRACK_TYPE_TEXT
            // Assigning runs the setter, which pushes the choice to mpv. Any other change
            // re-enables the type.
            trackSelectionParameters = builder.setTrackTypeDisabled(trackType, off).build()
        }
    }

    override fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: Player.Listener) {
        listeners.remove(listener)
    }

    override fun draw(scope: DrawScope, mode: Int) {
        // -1 means no frame of the current size has been written yet.
        val index = frameIndex.value
        if (index < 0) return
        if (frameBuffers.isEmpty()) return
        val (frameWidth, frameHeight) = frameSize
        if (frameWidth <= 0 || frameHeight <= 0) return
        // The bitmap is read under frameLock, so allocateFrames cannot swap the array mid-read.
        // The image is closed by use once drawn.
        val frame = synchronized(frameLock) { Image.makeFromBitmap(frameBuffers[index]) }
        frame.use { image ->
            val picture = image.toComposeImageBitmap()
            // Example: a 1920x1080 frame in a 1000x1000 area gives ratios 0.52 and 0.93; fit uses
            // 0.52, showing 1000x562 with 219 above and below.
            val widthRatio = scope.size.width / frameWidth
            val heightRatio = scope.size.height / frameHeight
            // Mode 3 stretches to the whole area, mode 4 covers it, any other fits inside it.
            val scale = when (mode) {
                3 -> null
                4 -> max(widthRatio, heightRatio)
                else -> min(widthRatio, heightRatio)
            }
            if (scale == null) {
                scope.drawImage(picture, dstSize = IntSize(scope.size.width.toInt(), scope.size.height.toInt()))
                return
            }
            val shownWidth = frameWidth * scale
            val shownHeight = frameHeight * scale
            val left = (scope.size.width - shownWidth) / 2f
            val top = (scope.size.height - shownHeight) / 2f
            scope.drawContext.transform.translate(left, top)
            try {
                scope.drawImage(picture, dstSize = IntSize(shownWidth.toInt(), shownHeight.toInt()))
            } finally {
                // Undone in finally so later drawing in this scope is not shifted.
                scope.drawContext.transform.translate(-left, -top)
            }
        }
    }

    override fun close() {
        // Only the first close proceeds; later calls return at once.
        if (!running.compareAndSet(true, false)) return
        // Both threads are woken so they notice running is false without waiting out their
        // timeouts.
        requestRedraw()
        lib.mpv_wakeup(handle)
        eventThread?.join(SHUTDOWN_TIMEOUT_MS)
        frameThread?.join(SHUTDOWN_TIMEOUT_MS)
        // Free the library only when nothing is left that could call into it. A
        // player that could not be stopped keeps its library rather than having it cleaned up while it is still running.
        if (eventThread?.isAlive == true || frameThread?.isAlive == true) {
            System.err.println("FlowStream: the player did not stop in time; leaving it to the process")
            return
        }
        // Runs under renderLock, so no runIfRunning block can be partway through a call when the
        // handles are freed; later blocks see running false and do nothing.
        synchronized(renderLock) {
            // The update callback is removed before the context is freed, so mpv cannot ask for a
            // redraw of a context that is gone.
            lib.mpv_render_context_set_update_callback(renderContext, null, null)
            lib.mpv_render_context_free(renderContext)
            // The core is destroyed only after its render context has been freed.
            lib.mpv_terminate_destroy(handle)
        }
    }

    private companion object {
        /** mpv's error code for a file it could not open. */
        const val ERROR_LOAD_FAILED = -13
        /** mpv's error code for an option that this build does not know. */
        const val ERROR_OPTION_NOT_FOUND = -5

        /** Options that some builds lack, so their absence is not a failure. */
        val optionalOptions = setOf("load-scripts", "ytdl", "osc")
        /** How long the drawing loop waits for a frame before looking again. */
        const val FRAME_INTERVAL_MS = 16L

        /** How long a stream may sit loading before the player gives it up. */
        const val STALL_TIMEOUT_MS = 20_000L
        /** How long close waits for the worker threads before letting the process end. */
        const val SHUTDOWN_TIMEOUT_MS = 5_000L
    }
}
