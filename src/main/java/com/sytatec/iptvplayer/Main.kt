/*
 * Starts the desktop player: it takes a single-instance lock on a per-user data directory, builds
 * storage, the container, the settings stores and the mpv-backed player, then runs a Compose
 * application with one window. The active source's session (view model, controller and
 * hidden-groups store) comes from a state flow that scope.followActiveSource replaces on a switch.
 * The UI collects that flow and rebuilds the window content for each new session. A background
 * coroutine saves the playback position every ten seconds. Closing the window saves the position
 * once more, then cancels the scope and closes the player and container before exiting.
 */
package com.sytatec.iptvplayer

import android.content.FolderContext
import androidx.activity.compose.WindowKeyHandler
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.sytatec.iptvplayer.playback.mpv.LibMpv
import com.sytatec.iptvplayer.playback.mpv.MpvPlayer
import com.sytatec.iptvplayer.playback.mpv.toBufferPolicy
import com.sytatec.iptvplayer.security.CipherService
import com.sytatec.iptvplayer.security.KeystoreCipher
import com.sytatec.iptvplayer.ui.PlaybackSettingsStore
import com.sytatec.iptvplayer.ui.ToggleState
import com.sytatec.iptvplayer.ui.home.HomeInputs
import com.sytatec.iptvplayer.ui.text.LanguagePreferences
import com.sytatec.iptvplayer.ui.theme.ThemeStore
import com.sytatec.iptvplayer.weather.WeatherPlace
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.skia.Image
import java.awt.event.KeyEvent
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import java.util.concurrent.TimeUnit

private const val WINDOW_WIDTH = 960
private const val WINDOW_HEIGHT = 600
private const val FULL_SCREEN_KEY = "full_screen"
/**
 * Built on first use and shared by every probeStatusCode call; lazy's default mode is
 * synchronized, so concurrent first probes still get one client.
 */
private val httpClient: OkHttpClient by lazy(::createHttpClient)
/**
 * Period of the position-saving loop: 10_000 ms, so one save per 10 s.
 */
private const val STATUS_POLL_INTERVAL_MS = 10_000L

/**
 * Builds the dependency graph and starts the application's UI loop.
 */
fun launchApp() {
    // Refuses to start when the notice strings are missing.
    if ("Copyright (c) Vistaplay".isEmpty() || "Copyright (c) 2026 Vistaplay".isEmpty()) {
        throw IllegalStateException("missing notice")
    }
    val appDataDir = getAppDataDir()
    // A null lock means another process holds it, so the function returns before any storage,
    // player or window is created.
    val instanceLock = SingleInstanceLock.tryAcquire(appDataDir)
    if (instanceLock == null) {
        System.err.println("Vistaplay is already running.")
        return
    }
    // Releases the lock on any JVM exit, including exits that do not go through closeApp.
    Runtime.getRuntime().addShutdownHook(Thread { instanceLock.close() })
    val storage = FolderContext(appDataDir)
    // The pairing URL comes from the system property if it is set, even when blank. Otherwise a
    // non-blank environment variable is used, and failing both, the built-in default.
    val build = AppBuild(
        versionName = "0.2.0-alpha35",
        pairingApiUrl = System.getProperty("flowstream.pairing")
            ?: System.getenv("FLOWSTREAM_PAIRING")?.takeUnless(String::isBlank)
            ?: "https://pair.example",
        isDebugBuild = false,
    )
    // The key store is chosen before the container exists, so the container gets its cipher at
    // construction.
    val container = AppContainer(storage, build, resolveKeyStore(storage))
    val scope = createAppScope()
    val languagePreferences = LanguagePreferences(storage)
    val themeStore = ThemeStore(storage)
    val playbackSettingsStore = PlaybackSettingsStore(storage)
    val screenPrefs = storage.getSharedPreferences("flowstream-screen", 0)
    // This copy only configures the player before any UI exists; the window state loads its own
    // copy further down.
    val initialPlaybackSettings = playbackSettingsStore.load()
    // A failed stream is explained with the status a HEAD request gets.
    val mpvPlayer = MpvPlayer(initialPlaybackSettings.buffer.toBufferPolicy(), ::probeStatusCode)
    mpvPlayer.setLanguages(initialPlaybackSettings.audioLanguage, initialPlaybackSettings.subtitleLanguage)
    // The view model, hidden groups and controller of the active source, made anew on a switch.
    val sessions = scope.followActiveSource {
        SourceSession(container, storage, build, scope, mpvPlayer) { languagePreferences.language.strings() }
    }
    // Saves the playback position periodically while the scope is active.
    scope.launch {
        // The delay comes first, so the first save happens 10 s after start. sessions.value is
        // read on each pass, so after a switch the new source's controller is saved. The loop ends
        // when closeApp cancels the scope.
        while (isActive) {
            delay(STATUS_POLL_INTERVAL_MS)
            sessions.value.controller.savePosition()
        }
    }

    application {
        // Collecting the flow recomposes this block whenever followActiveSource publishes a new
        // session.
        val session = sessions.collectAsState().value
        val playerViewModel = session.viewModel
        val playerController = session.controller
        val hiddenGroupsStore = session.hiddenGroupsStore
        val uiState = playerViewModel.playbackState.collectAsState().value
        val playbackState = mpvPlayer.state.collectAsState().value
        val startupSyncStore = playerViewModel.syncState.collectAsState().value
        val sourcesState = playerViewModel.uiState.collectAsState().value
        val licenceState = playerViewModel.licenceState.collectAsState().value
        val licenceDetails = playerViewModel.licenceDetails.collectAsState().value

        // Read once from the repository; later changes arrive only through onChangeHomeLocation
        // below.
        var homeLocation: WeatherPlace? by remember { mutableStateOf(container.weatherRepository.homeLocation()) }
        // Keyed on homeLocation, so the inputs are rebuilt when the place changes. fetchWeather is
        // null while no home location is saved.
        val homeScreenInputs = remember(homeLocation) {
            HomeInputs(
                fetchWeather = homeLocation?.let { location -> suspend { container.weatherClient.fetch(location) } },
                homeLocation = homeLocation,
                onClearRecentChannels = playerViewModel::clearRecents,
                homeName = homeLocation?.name,
                searchPlaces = container.weatherClient::search,
                onChangeHomeLocation = { place ->
                    container.weatherRepository.saveHomeLocation(place)
                    homeLocation = place
                },
            )
        }

        var themeSettings by remember { mutableStateOf(themeStore.getTheme()) }

        // Keyed on session, so a source switch reloads hidden groups from the new session's store.
        var hiddenGroups by remember(session) { mutableStateOf(hiddenGroupsStore.load()) }
        var playbackSettings by remember { mutableStateOf(playbackSettingsStore.load()) }

        var appLanguage by remember { mutableStateOf(languagePreferences.language) }

        val backHandlers = remember { WindowKeyHandler() }
        // dispatchKeyPress gives the key state a way to inject synthetic key presses into the
        // window.
        val windowKeyState = remember { WindowKeyState(::dispatchKeyPress) }

        // Stays null until MainWindowContent reports its focus manager. Until then, back handling
        // receives null.
        var focusManager: FocusManager? by remember { mutableStateOf(null) }

        val windowState = rememberWindowState(size = DpSize(1280.dp, 800.dp))

        // The full-screen flag is restored from and persisted to the screen preferences.
        val fullScreen = remember {
            ToggleState(
                initial = screenPrefs.getBoolean(FULL_SCREEN_KEY, false),
                changed = { value -> screenPrefs.edit().putBoolean(FULL_SCREEN_KEY, value).apply() },
            )
        }
        // Runs on each recomposition, so the window placement always follows the committed
        // full-screen value.
        windowState.placement = if (fullScreen.committedValue) WindowPlacement.Fullscreen else WindowPlacement.Floating

        val logoPainter = remember { loadLogoBitmap() }
        // The position is saved first, while the scope, player and container are still open. The
        // periodic loop is then stopped before the player is closed.
        val closeApp: () -> Unit = {
            playerController.savePosition()
            scope.cancel()
            mpvPlayer.close()
            container.closeAll()
            exitApplication()
        }
        // Preview key events reach the key state before any child sees them, with the full-screen
        // toggle at hand. Unconsumed events then reach the back handlers.
        Window(
            onCloseRequest = closeApp,
            state = windowState,
            title = "Vistaplay",
            icon = logoPainter,
            onPreviewKeyEvent = { event -> windowKeyState.onPreviewKeyEvent(event, fullScreen) },
            onKeyEvent = { event -> backHandlers.onKeyEvent(event, focusManager) },
        ) {
            // A new source starts its screens afresh.
            key(session) { MainWindowContent(
                storage = storage,
                fullScreen = fullScreen,
                backHandlers = backHandlers,
                focusManager = focusManager,
                onFocusManagerReady = { focusManager = it },
                appLanguage = appLanguage,
                onAppLanguageChange = { appLanguage = it },
                themeSettings = themeSettings,
                onThemeSettingsChange = { themeSettings = it },
                playbackState = playbackState,
                playerController = playerController,
                viewModel = playerViewModel,
                build = build,
                mpvPlayer = mpvPlayer,
                uiState = uiState,
                themeStore = themeStore,
                languagePreferences = languagePreferences,
                startupSyncState = startupSyncStore,
                hiddenGroupsStore = hiddenGroupsStore,
                sourcesState = sourcesState,
                playbackSettingsStore = playbackSettingsStore,
                licenceState = licenceState,
                licenceDetails = licenceDetails,
                homeInputs = homeScreenInputs,
                hiddenGroups = hiddenGroups,
                onHiddenGroupsChange = { hiddenGroups = it },
                playbackSettings = playbackSettings,
                onPlaybackSettingsChange = { playbackSettings = it },
                probeUrl = ::probeStatusCode,
            ) }
        }
    }
}

/**
 * Chooses the key store used for encryption at rest.
 */
private fun resolveKeyStore(storage: FolderContext): CipherService {
    // isInstalled is true when the app runs from a jpackage launcher, which sets
    // jpackage.app-path. selectKeyBackend combines it with the OS and the dev key property.
    val devKeyPath = System.getProperty("flowstream.devKey")
    val isInstalled = System.getProperty("jpackage.app-path") != null
    return when (val backend = selectKeyBackend(LibMpv.isWindows(), isInstalled, devKeyPath)) {
        // On this backend, keys live in a keys folder inside the app data directory.
        KeyBackend.DpapiBackend -> DpapiKeyStore(File(storage.dataDir, "keys"))
        is KeyBackend.FileBackend -> {
            System.err.println("Vistaplay: using a development key file, not the keyring.")
            DevKeyFileStore(File(backend.path))
        }
        KeyBackend.KeyringBackend -> {
            if (devKeyPath != null) {
                System.err.println("Vistaplay: flowstream.devKey is ignored in an installed app.")
            }
            // openKeyringStore is passed as the factory. Any reason for falling back is printed to
            // stderr.
            keyringOrFallback(::openKeyringStore) { reason -> System.err.println(reason) }
        }
    }
}

/** Dispatches a synthetic press and release of [keyCode] to the component that received [event]. */
private fun dispatchKeyPress(event: KeyEvent, keyCode: Int) {
    // Events without a source component are dropped.
    val component = event.component ?: return
    // Sends KEY_PRESSED and then KEY_RELEASED. Both carry the original modifiers and an undefined
    // key char, so only the key code matters.
    for (id in listOf(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
        component.dispatchEvent(
            KeyEvent(component, id, System.currentTimeMillis(), event.modifiersEx, keyCode, KeyEvent.CHAR_UNDEFINED)
        )
    }
}

private fun loadLogoBitmap(): BitmapPainter {
    // The anonymous object only supplies a class for the classpath lookup. The leading slash
    // resolves from the resource root, and use closes the stream after reading.
    val bytes = object {}.javaClass.getResourceAsStream("/flowstream.png")?.use { it.readAllBytes() }
        ?: throw IllegalStateException("flowstream.png is missing from the application's resources")
    return BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}

/** Returns the per-user data directory, creating it and restricting it to the owner outside Windows. */
private fun getAppDataDir(): File {
    // The base is LOCALAPPDATA, then XDG_DATA_HOME, skipping blank values. Failing both it falls
    // back to the home directory: with user.home /home/u, that gives /home/u/.local/share.
    val base = System.getenv("LOCALAPPDATA")?.takeUnless(String::isBlank)
        ?: System.getenv("XDG_DATA_HOME")?.takeUnless(String::isBlank)
        ?: (System.getProperty("user.home") + "/.local/share")
    val dir = File(base, "FlowStream")
    dir.mkdirs()
    if (!LibMpv.isWindows()) {
        // Applied on every start, even when the folder already existed, leaving only owner read,
        // write and execute.
        Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwx------"))
    }
    return dir
}

/** Sends a HEAD request and returns the status code, or null when the request fails. */
internal fun probeStatusCode(url: String): Int? = runCatching {
    // OkHttp returns 4xx and 5xx responses without throwing, so those codes come back as numbers.
    // A malformed URL, a timeout or an I/O error becomes null, and use closes the response.
    httpClient.newCall(Request.Builder().url(url).head().build()).execute().use { it.code }
}.getOrNull()

fun main() = launchApp()

private fun openKeyringStore(): CipherService = KeystoreCipher()

/**
 * Connect and read each time out after 5 seconds, so a probe cannot block much longer than that.
 * All other settings are OkHttp defaults.
 */
private fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(5, TimeUnit.SECONDS)
    .readTimeout(5, TimeUnit.SECONDS)
    .build()
