package com.sytatec.iptvplayer.ui

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks attempt counts and first-seen times per integer key.
 *
 * Uses ConcurrentHashMap and [java.util.concurrent.ConcurrentHashMap.compute] for
 * thread-safe read-modify-write.
 */
object AttemptTracker {
    private class Attempt(val timestamp: Long, var count: Int)
    private val attempts = ConcurrentHashMap<Int, Attempt>()

    fun recordAttempt(channelKey: Int) {
        /**
         * compute is atomic per key, so concurrent calls for one key lose no increments.
         */
        attempts.compute(channelKey) { _, existing ->
            if (existing != null) {
                existing.count += 1
                existing
            } else {
                // The first call stores count 0 and keeps its time; three calls give count 2.
                Attempt(timestamp = System.currentTimeMillis(), count = 0)
            }
        }
    }

    /**
     * Unknown keys report 0, the same as a single recorded attempt.
     */
    fun attemptCount(channelKey: Int): Int =
        attempts[channelKey]?.count ?: 0

    fun firstSeen(channelKey: Int): Long =
        attempts[channelKey]?.timestamp ?: 0L

    fun reset(channelKey: Int) {
        attempts.remove(channelKey)
    }

    /** Forgets all recorded attempts. */
    fun clearAll() {
        attempts.clear()
    }
}
