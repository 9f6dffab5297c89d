package com.sytatec.iptvplayer.playback;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pure helpers for the back-off ladder and the live-edge clamp.
 */
@StabilityInferred(parameters = 1)
public final class PlaybackRetryPolicy {

    @NotNull
    public static final PlaybackRetryPolicy INSTANCE = new PlaybackRetryPolicy();

    private PlaybackRetryPolicy() { }

    /**
     * Back-off ladder: the first five attempts wait ten seconds, the next ten
     * wait thirty, and every later attempt waits a minute.
     */
    public static long delayForAttempt(int attemptCount) {
        // Counts 0 to 4 (and any negative count) wait 10 s, 5 to 14 wait 30 s, and 15 or more wait
        // 60 s.
        if (attemptCount < 5) {
            return 10_000L;
        } else {
            if (attemptCount < 15) {
                return 30_000L;
            } else {
                return 60_000L;
            }
        }
    }

    /**
     * Clamps a desired resume position to the live edge, keeping a five second
     * margin behind it, and never below zero.
     */
    public static long clampPosition(long desiredMillis, long liveStartMillis, @Nullable Long liveEdgeMillis) {
        // This shifts the desired position into live time and floors it at zero.
        long target = RangesKt.coerceAtLeast(desiredMillis + liveStartMillis, 0L);
        // With no positive edge there is no upper bound. Otherwise the cap is the larger of edge
        // minus 5 s and the desired position itself, limited to the edge. For example, desired
        // 20,000, start 50,000 and edge 60,000 give 55,000, while desired 58,000, start 0 and edge
        // 60,000 stay at 58,000.
        return liveEdgeMillis == null || liveEdgeMillis <= 0L
                ? target
                : RangesKt.coerceAtMost(target, Math.max(liveEdgeMillis - EDGE_MARGIN_MILLIS, Math.max(Math.min(desiredMillis, liveEdgeMillis.longValue()), 0L)));
    }

    private static final long EDGE_MARGIN_MILLIS = 5_000L;
}
