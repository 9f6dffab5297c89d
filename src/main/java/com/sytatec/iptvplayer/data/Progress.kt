package com.sytatec.iptvplayer.data

/** Watch progress for one asset: how far in, plus the total duration so a
 * completion fraction can be derived. */
data class Progress(
    val positionMillis: Long,
    val durationMillis: Long,
) {
    /** Fraction watched in [0, 1]; 0 when duration is unknown. */
    val fraction: Float
        get() = if (durationMillis > 0) {
            (positionMillis.toFloat() / durationMillis).coerceIn(0f, 1f)
        } else {
            // A zero or negative duration yields 0 here instead of a NaN or infinite float
            // division.
            0f
        }

    /** True once playback is within [FINISHED_TAIL_MILLIS] of the end. */
    val isNearEnd: Boolean
        get() = durationMillis > 0 && (durationMillis - positionMillis) <= FINISHED_TAIL_MILLIS

    /** True when the position is worth resuming from (past the start, not near
     * the end). Pure derived property, no clock. */
    val isResumable: Boolean
        get() = positionMillis >= MIN_RESUME_POSITION_MILLIS && !isNearEnd

    /**
     * For a 3,600,000 ms asset, resume is offered for positions from 60,000 up to but not
     * including 3,420,000.
     */
    private companion object {
        /** Below this, don't bother offering "resume" — start fresh. */
        const val MIN_RESUME_POSITION_MILLIS = 60_000L

        /** Within this of the end, treat the asset as finished. */
        const val FINISHED_TAIL_MILLIS = 180_000L
    }
}
