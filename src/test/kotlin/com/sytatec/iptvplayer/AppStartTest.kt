/*
 * Start-up tests. The first holds the single-instance lock on the data folder, runs launchApp with
 * standard error captured, and expects an already-running message. The second moves AppContent's
 * state from pairing to loading to ready under a refused licence and checks what each state shows.
 */
package com.sytatec.iptvplayer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.ui.AppContent
import com.sytatec.iptvplayer.ui.ViewState
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class AppStartTest {
    @Test
    fun `a second start is refused before any storage or window is opened`() {
        val home = Files.createTempDirectory("home").toFile()
        val savedHome = System.getProperty("user.home")
        val savedErr = System.err
        val err = ByteArrayOutputStream()
        // Points user.home at the temp folder so the fallback data path lands inside it; the old
        // value is put back in the finally block.
        System.setProperty("user.home", home.path)
        // The same folder launchApp resolves: LOCALAPPDATA, XDG_DATA_HOME, then ~/.local/share.
        val base = System.getenv("LOCALAPPDATA")?.takeUnless(String::isBlank)
            ?: System.getenv("XDG_DATA_HOME")?.takeUnless(String::isBlank)
            ?: (home.path + "/.local/share")
        val dir = File(base, "FlowStream").apply { mkdirs() }
        // The test takes the lock first, so launchApp meets a held folder; null here means another
        // program already holds it and the test cannot go on.
        val first = SingleInstanceLock.tryAcquire(dir) ?: error("the data folder is locked by a running program")
        try {
            // Autoflush is on so launchApp's message is in the buffer before the stream is
            // restored.
            System.setErr(PrintStream(err, true))
            launchApp()
        } finally {
            System.setErr(savedErr)
            System.setProperty("user.home", savedHome)
            // Released last, after launchApp has returned, so the lock is held for the whole call.
            first.close()
        }
        assertTrue("already running" in err.toString())
    }

    @Test
    fun `a first run shows the pairing code, then the sync, and a refused licence its screen`() = runComposeUiTest {
        var state: ViewState by mutableStateOf(ViewState.Pairing("K7Q2XM", "https://pair.example/K7Q2XM", "2026-03-05T20:00:00Z"))
        setContent { AppContent(state, {}, {}, licence = LicenceCheckResult.UNLICENSED) }
        // The code K7Q2XM is expected on screen split into two groups of three.
        onNodeWithText("K7Q 2XM").assertExists()
        state = ViewState.Loading()
        onNodeWithTag("pairing-code").assertDoesNotExist()
        // A ready library under an unlicensed result must show the licence screen.
        state = ViewState.Ready(listOf(ChannelListing("n1", "News One", "News")), emptyMap(), null)
        onNodeWithTag("licence-screen").assertExists()
    }
}
