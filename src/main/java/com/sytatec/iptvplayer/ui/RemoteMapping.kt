package com.sytatec.iptvplayer.ui

/**
 * Mappa tasto del telecomando → azione scelta dall'utente.
 * Solo le differenze dal default vengono memorizzate: un tasto assente non appare in
 * [chosen] ed eredita il proprio [RemoteButton.defaultAction].
 */
data class RemoteMapping(private val chosen: Map<RemoteButton, RemoteKey> = emptyMap()) {

    /** Azione corrente del tasto: quella scelta dall'utente o, in mancanza, il default. */
    fun actionFor(button: RemoteButton): RemoteKey = chosen[button] ?: button.defaultAction

    /**
     * Assegna [action] al tasto. Se coincide col default la mappatura viene rimossa, così
     * [chosen] resta minimo.
     */
    fun withAction(button: RemoteButton, action: RemoteKey): RemoteMapping {
        // Dropping defaults keeps data-class equality meaningful. A mapping set back to all
        // defaults equals RemoteMapping() and reports isEmpty.
        val updated = if (action == button.defaultAction) chosen - button else chosen + (button to action)
        return RemoteMapping(updated)
    }

    /** True se nessun tasto è stato ridefinito. */
    val isEmpty: Boolean get() = chosen.isEmpty()
}
