package com.sytatec.iptvplayer.ui

import androidx.compose.ui.focus.FocusRequester

/** Contenitore mutabile del FocusRequester e del flag [consumed]. */
class FocusRequesterState {
    var requester: FocusRequester? = null
    var consumed: Boolean = false

    /** Imposta il requester e azzera [consumed]. */
    fun assign(requester: FocusRequester) {
        this.requester = requester
        // A newly assigned requester starts unconsumed, even if the previous one was consumed.
        consumed = false
    }
}
