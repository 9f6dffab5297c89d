/*
 * Defines day-based millisecond spans and clamps a catch-up day count.
 */
package com.sytatec.iptvplayer.data;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

public final class SyncTimings {
    public static final long sixHoursMillis = 21_600_000L;
    public static final long dayMillis = 86_400_000L;
    /**
     * Evaluates to 259,200,000 ms.
     */
    public static final long threeDaysMillis = dayMillis * 3;
    public static final int defaultCatchupDays = 3;
    public static final int maxCatchupDays = 7;

    /**
     * Null becomes defaultCatchupDays (3), and other values are clamped to 1..7. For example, 0
     * gives 1, 10 gives 7 and 5 stays 5.
     */
    public static final int coerceCatchupDays(@Nullable Integer raw) {
        return RangesKt.coerceIn(raw != null ? raw : defaultCatchupDays, 1, maxCatchupDays);
    }
}
