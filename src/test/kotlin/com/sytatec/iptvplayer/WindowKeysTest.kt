/*
 * Exercises window-level key handling. WindowKeyState turns F11 and Esc into full-screen toggles
 * or into key codes it sends on, and WindowKeyHandler routes Back to the topmost enabled
 * BackHandler on its stack and moves focus for arrows that nothing else took. The first test calls
 * onPreviewKeyEvent directly with a ToggleState and a recording callback. The other two compose
 * content under runComposeUiTest and feed events to onKeyEvent, waiting for idle so that
 * recomposition takes effect between presses.
 */
package com.sytatec.iptvplayer

import androidx.activity.compose.BackHandler
import androidx.activity.compose.WindowKeyHandler
import androidx.activity.compose.localBackStack
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import javax.swing.JPanel
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.ui.ToggleState
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class)
class WindowKeysTest {
    /**
     * Events built from a key and a type only, with no native event attached.
     */
    private fun down(key: Key) = KeyEvent(key, KeyEventType.KeyDown)
    private fun up(key: Key) = KeyEvent(key, KeyEventType.KeyUp)

    @Test
    fun `F11 switches full screen once per press and Esc leaves it before it stands in for Back`() {
        val saved = mutableListOf<Boolean>()
        // Records every committed value, so the test can count how many toggles were saved.
        val fullScreen = ToggleState(false) { saved += it }
        val sent = mutableListOf<Int>()
        // Collects each native key code that WindowKeyState sends on; the first callback argument
        // is ignored.
        val keys = WindowKeyState { _, code -> sent += code }
        assertTrue(keys.onPreviewKeyEvent(down(Key.F11), fullScreen))
        // A held key repeats its press; the release is swallowed with it.
        assertTrue(keys.onPreviewKeyEvent(down(Key.F11), fullScreen))
        assertTrue(keys.onPreviewKeyEvent(up(Key.F11), fullScreen))
        // Two downs and one up flipped full screen just once, so the repeated press did not toggle
        // it back.
        assertTrue(fullScreen.committedValue)
        assertTrue(keys.onPreviewKeyEvent(down(Key.Escape), fullScreen))
        assertTrue(keys.onPreviewKeyEvent(up(Key.Escape), fullScreen))
        assertFalse(fullScreen.committedValue)
        // One save per real change: on for F11, then off for Esc.
        assertEquals(listOf(true, false), saved)
        // Leaving full screen with Esc sent no key code, so no Back reached the screens.
        assertEquals(emptyList<Int>(), sent)
        // Out of full screen Esc is Back ahead of every screen, so no screen that takes every key
        // keeps it; its release is no second Back, and a second Esc within two seconds is Left.
        val esc = java.awt.event.KeyEvent(JPanel(), java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ESCAPE, '\u001b')
        // This press carries a real AWT KEY_PRESSED event for VK_ESCAPE, the form in which Esc is
        // turned into Back or Left here.
        assertTrue(keys.onPreviewKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown, nativeEvent = esc), fullScreen))
        assertTrue(keys.onPreviewKeyEvent(up(Key.Escape), fullScreen))
        assertTrue(keys.onPreviewKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown, nativeEvent = esc), fullScreen))
        // The first Esc sent Back, its release sent nothing, and the second press sent Left.
        assertEquals(listOf(Key.Back.nativeKeyCode, Key.DirectionLeft.nativeKeyCode), sent)
        // Back itself and an ordinary letter are not taken, so they fall through to the rest of
        // the window.
        assertFalse(keys.onPreviewKeyEvent(down(Key.Back), fullScreen))
        assertFalse(keys.onPreviewKeyEvent(down(Key.A), fullScreen))
    }

    @Test
    fun `Back closes the topmost open panel, then the one below, then is left alone`() = runComposeUiTest {
        // Owns the back stack that the BackHandlers below join through localBackStack.
        val window = WindowKeyHandler()
        val closed = mutableListOf<String>()
        var listOpen by mutableStateOf(true)
        var optionsOpen by mutableStateOf(true)
        setContent {
            CompositionLocalProvider(localBackStack provides window.stack) {
                BackHandler(listOpen) { closed += "list"; listOpen = false }
                // Registered after list, so options is the topmost handler and closes first.
                BackHandler(optionsOpen) { closed += "options"; optionsOpen = false }
            }
        }
        // The press is taken while something can go back, so it reaches nothing else.
        assertTrue(window.onKeyEvent(down(Key.Back), null))
        assertTrue(window.onKeyEvent(up(Key.Back), null))
        // Lets recomposition disable the closed panel's handler before the next release, so that
        // release reaches the panel below.
        waitForIdle()
        assertTrue(window.onKeyEvent(up(Key.Back), null))
        waitForIdle()
        assertEquals(listOf("options", "list"), closed)
        // With both handlers disabled, the window takes Back in neither direction.
        assertFalse(window.onKeyEvent(down(Key.Back), null))
        assertFalse(window.onKeyEvent(up(Key.Back), null))
        // A key other than Back is not taken either.
        assertFalse(window.onKeyEvent(up(Key.Enter), null))
    }

    @Test
    fun `an arrow no screen took moves focus like a remote`() = runComposeUiTest {
        val window = WindowKeyHandler()
        // Set during composition so onKeyEvent can move focus; the Back test passes null here
        // instead.
        var focusManager: FocusManager? = null
        val first = FocusRequester()
        setContent {
            focusManager = LocalFocusManager.current
            Column {
                Box(Modifier.size(10.dp).focusRequester(first).focusable().testTag("first"))
                Box(Modifier.size(10.dp).focusable().testTag("second"))
            }
        }
        // Focus has to start on the first box for the Down move to land on the second.
        runOnIdle { first.requestFocus() }
        // runOnIdle runs the call after composition has settled, when focusManager has been set.
        assertTrue(runOnIdle { window.onKeyEvent(down(Key.DirectionDown), focusManager) })
        onNodeWithTag("second").assertIsFocused()
        // Only the press moves focus; the matching release is not taken.
        assertFalse(window.onKeyEvent(up(Key.DirectionDown), focusManager))
    }
}
