package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.ui.text.AppStrings

/**
 * Builds the remote hint strip from the **saved** mapping, so a remap can never leave
 * the screen advertising the factory layout.
 */
fun AppStrings.buildHintText(remote: RemoteMapping): String = buildList {
    // Always added, and always first.
    add("${okLabel()}  ${infoLabel()}")
    addPairHint(this, this@buildHintText, remote, RemoteButton.UP to upLabel(), RemoteButton.DOWN to downLabel())
    addPairHint(this, this@buildHintText, remote, RemoteButton.LEFT to leftLabel(), RemoteButton.RIGHT to rightLabel())
}.joinToString("     ")

/**
 * Adds one combined channel hint when both buttons of the pair switch channels,
 * otherwise one hint per button that does something.
 */
private fun addPairHint(
    hints: MutableList<String>,
    appStrings: AppStrings,
    remote: RemoteMapping,
    up: Pair<RemoteButton, String>,
    down: Pair<RemoteButton, String>,
) {
    val upAction = remote.actionFor(up.first)
    val downAction = remote.actionFor(down.first)
    val pair = listOf(upAction, downAction)
    // Both must be channel moves, in either order: UP on NEXT and DOWN on PREVIOUS still yields
    // one combined channel hint.
    val channel = pair.all { it == RemoteKey.PREVIOUS_CHANNEL || it == RemoteKey.NEXT_CHANNEL }
    if (channel) {
        hints.add("${up.second} ${down.second}  ${appStrings.channelLabel()}")
    } else {
        listOf(up, down).forEach { (button, glyph) ->
            val action = remote.actionFor(button)
            // Buttons mapped to NONE are skipped, so a pair with nothing mapped adds no hint.
            if (action != RemoteKey.NONE) hints.add("$glyph  ${appStrings.remoteActionName(action)}")
        }
    }
}
