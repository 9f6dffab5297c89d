package com.sytatec.iptvplayer.ui

/**
 * What a remote key asks for. Each action carries a stable [label].
 *
 * [NONE] is the key's explicit answer to "does nothing".
 */
enum class RemoteKey(val label: String) {
    /**
     * NONE is a real entry, so "none" finds NONE, not null; null means no entry carries the label,
     * including a null label.
     */
    NONE("none"),
    PREVIOUS_CHANNEL("previous_channel"),
    NEXT_CHANNEL("next_channel"),
    CHANNEL_LIST("channel_list"),
    PROGRAMME_INFO("programme_info"),
    ACTIONS("actions"),
    OPTIONS("options"),
    LAST_CHANNEL("last_channel"),
    FAVOURITE("favourite"),
    STOP("stop"),
    SUBTITLES("subtitles");

    companion object {
        /**
         * Finds the action whose [label] is [label], or null when none matches.
         */
        fun findByLabel(label: String?): RemoteKey? = entries.firstOrNull { it.label == label }
    }
}
