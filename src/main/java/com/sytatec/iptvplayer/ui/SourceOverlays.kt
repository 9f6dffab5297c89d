package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.Composable
import com.sytatec.iptvplayer.playback.OnOffState
import com.sytatec.iptvplayer.sync.PairingState

/** While a playlist is being added from the phone, its pairing screen covers everything. */
@Composable
internal fun SourcesOverlay(sources: SourcesUi, onStopAdding: () -> Unit) {
    AddingSourceScreen(sources, onStopAdding)
}

/** A sign-in that arrived for a playlist in use waits here for the user's answer. */
@Composable
internal fun PendingSyncDialog(pending: PairingState.ConfirmReplace, onAnswer: (Boolean) -> Unit, problem: String?) {
    ReplaceConfirmScreen(pending.replaces, pending.with, onAnswer, problem)
}

/** The screen that sends a playlist to another television. */
@Composable
internal fun SourcePromptDialog(sending: SendingState, onSend: (String, Boolean) -> Unit, onClose: () -> Unit) {
    SendingScreen(sending, onSend, onClose)
}

/** Before the player reports on its captions, nothing is known of them. */
internal fun defaultPlaybackMode(): OnOffState = OnOffState.NONE
