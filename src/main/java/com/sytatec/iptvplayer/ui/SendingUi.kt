package com.sytatec.iptvplayer.ui

/**
 * State of the sending screen for one source.
 *
 * [problem] holds an error message to show, if any; [sent] marks that the source was sent.
 */
data class SendingUi(
    val sourceId: String,
    val sourceName: String,
    /** Warning about a cleartext transfer, or null when there is none. */
    val cleartextWarning: String? = null,
    val problem: String? = null,
    val sent: Boolean = false,
)

/** The view model names the sending state SendingState. */
typealias SendingState = SendingUi
