package com.sytatec.iptvplayer.ui

/**
 * Turns "held for N ms" into a single action, from a stream of key events.
 *
 * The first event of a press records the key; once the key has been held long enough, one action
 * is yielded, and the matching release then swallows what would otherwise be a tap. Holding a key
 * longer does not fire a second time.
 *
 * Pure: the caller supplies the held time, so no clock is read here.
 */
internal class LongPressGate<K>(private val holdDelayMillis: Long = DEFAULT_HOLD_DELAY_MILLIS) {
    private var pendingKey: K? = null
    private var fired = false

    /**
     * Registers the event; returns true exactly once per press, when [key] is down and has been
     * held for at least [holdDelayMillis]. A [repeatCount] of zero starts a new press.
     */
    fun checkHold(key: K, repeatCount: Int, heldMillis: Long, isDown: Boolean): Boolean {
        // Any first down event starts over, discarding another key's pending press.
        if (repeatCount == 0) {
            pendingKey = key
            fired = false
            return false
        }
        // With the 500 ms default, a repeat at 480 ms returns false, one at 520 ms returns true,
        // and later repeats return false because fired is set.
        if (pendingKey == key && !fired && isDown && heldMillis >= holdDelayMillis) {
            fired = true
            return true
        }
        return false
    }

    /**
     * True when [key] was released *before* the hold threshold — a plain tap. False when nothing
     * was pending, or a long press already fired: then the release is swallowed. Clears the state
     * for [key] either way.
     */
    fun release(key: K): Boolean {
        val shortTap = pendingKey == key && !fired
        // Releasing a key that is not pending leaves the current press untouched.
        if (pendingKey == key) {
            pendingKey = null
            fired = false
        }
        return shortTap
    }

    companion object {
        const val DEFAULT_HOLD_DELAY_MILLIS = 500L
    }
}
