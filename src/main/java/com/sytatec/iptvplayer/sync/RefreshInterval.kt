package com.sytatec.iptvplayer.sync

/** How often the saved source is refreshed on its own; [hours] is null when only asked for. */
enum class RefreshInterval(val hours: Int?) {
    HALF_DAILY(12),
    DAILY(24),
    TWO_DAILY(48),
    MANUAL(null);

    companion object {
        fun defaultInterval(): RefreshInterval = DAILY
    }
}
