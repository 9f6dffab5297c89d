package com.sytatec.iptvplayer.playback

/**
 * Seamless switching setting; [next] cycles through the entries.
 */
enum class SeamlessMode {
    OFF,
    SEAMLESS,
    ALWAYS;

    fun next(): SeamlessMode {
        val values = entries
        // Wraps around, so ALWAYS.next() is OFF.
        return values[(ordinal + 1) % values.size]
    }

    /**
     * The mode to actually use: [SEAMLESS] resolves to [OFF] when [height] is below
     * [seamlessThreshold]; other modes are returned unchanged.
     */
    fun resolveFor(height: Int): SeamlessMode =
        if (this == SEAMLESS && height < seamlessThreshold) OFF else this

    companion object {
        /**
         * Heights of 30 or less turn SEAMLESS into OFF.
         */
        const val seamlessThreshold = 31
    }
}
