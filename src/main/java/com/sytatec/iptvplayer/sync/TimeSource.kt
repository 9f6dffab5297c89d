package com.sytatec.iptvplayer.sync

/** Reads the system clock. */
internal object TimeSource : () -> Long {
    /**
     * Wall-clock milliseconds since the epoch, so it moves if the device clock changes.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
