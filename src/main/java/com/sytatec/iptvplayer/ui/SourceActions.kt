package com.sytatec.iptvplayer.ui

/**
 * What the playlist screens can ask for. Every action takes the id of the playlist it acts on;
 * the defaults do nothing, so a screen can be shown without a view model behind it.
 */
data class SourceActions(
    /** Starts adding a playlist from the phone. */
    val onAdd: () -> Unit = {},
    /** Makes the playlist with this id the one in use. */
    val onActivate: (String) -> Unit = {},
    /** Gives the playlist a new name. */
    val onRename: (String, String) -> Unit = { _, _ -> },
    /** Removes the playlist for good. */
    val onRemove: (String) -> Unit = {},
    /** Starts a new sign-in, from the phone, for this playlist. */
    val onChangeSignIn: (String) -> Unit = {},
    /** Opens the screen that sends this playlist to another television. */
    val onBeginSending: (String) -> Unit = {},
    /** Sends the playlist to the television showing this code; the flag carries the favourites. */
    val onSend: (String, Boolean) -> Unit = { _, _ -> },
    /** Closes the sending screen. */
    val onStopSending: () -> Unit = {},
    /** Stops adding a playlist. */
    val onStopAdding: () -> Unit = {},
    /** Answers whether a newly arrived sign-in replaces the playlist in use. */
    val onAnswerReplace: (Boolean) -> Unit = {},
    /** The licence screen's activate or buy action. */
    val onLicenceAction: () -> Unit = {},
)
