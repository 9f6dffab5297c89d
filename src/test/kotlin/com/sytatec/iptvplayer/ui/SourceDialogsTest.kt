/*
 * Drives the source dialogs through one composable whose screen state the test switches, and
 * records every SourceActions callback and the sending screen's callback as text. It then checks
 * all calls and their order in one list. Each dialog's dismiss sets the screen to "closed", so the
 * test sets the screen again before each further click.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class SourceDialogsTest {
    /**
     * Two playlists with "a" active, so a switch to the active one can be told apart from a switch
     * to another.
     */
    private val sources = SourcesUi(listOf(SourceRow("a", "Home", false), SourceRow("b", "Cabin", true)), activeId = "a")

    @Test
    fun `the list switches playlists and the details rename, remove, change sign-in and send with a code`() = runComposeUiTest {
        val calls = mutableListOf<String>()
        val actions = SourceActions(
            onActivate = { calls += "use $it" }, onRename = { id, name -> calls += "rename $id $name" },
            onRemove = { calls += "remove $it" }, onChangeSignIn = { calls += "sign-in $it" },
            onBeginSending = { calls += "send $it" },
        )
        var screen by mutableStateOf("list")
        setContent {
            when (screen) {
                "list" -> SourcesDialog(sources, actions) { screen = "closed" }
                "details" -> SourceDetailsDialog(sources.sources[1], false, actions) { screen = "closed" }
                "sending" -> SendingScreen(SendingUi("b", "Cabin"), { code, carry -> calls += "code $code $carry" }) {}
            }
        }
        // Choosing the already active "a" adds no call, since the expected list starts with "use
        // b".
        onNodeWithTag("switch-a").performClick()
        screen = "list"
        onNodeWithTag("switch-b").performClick()
        // The first "use b" comes from switch-b above and the second from source-use here.
        for (tag in listOf("source-use", "source-signin", "source-send")) {
            screen = "details"
            onNodeWithTag(tag).performClick()
        }
        screen = "details"
        // The node is still there after the first press, and only one "remove b" is recorded, so
        // removing takes two presses.
        onNodeWithTag("source-remove").performClick()
        onNodeWithTag("source-remove").performClick()
        screen = "details"
        onNodeWithTag("source-rename").performClick()
        // The name is saved trimmed: " Lake house " is recorded as "Lake house".
        onNodeWithTag("source-name-field").performTextReplacement(" Lake house ")
        onNodeWithTag("source-name-save").performClick()
        screen = "sending"
        // The lower-case code is passed on upper-cased as K7Q2XM, with false as the second
        // argument.
        onNodeWithTag("source-send-code").performTextInput("k7q2xm")
        onNodeWithTag("source-send-go").performClick()
        // A second press sends nothing more, since only one "code" entry is expected.
        onNodeWithTag("source-send-go").performClick()
        assertEquals(
            listOf("use b", "use b", "sign-in b", "send b", "remove b", "rename b Lake house", "code K7Q2XM false"),
            calls,
        )
    }
}
