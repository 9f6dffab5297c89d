/*
 * Collects cache, batching and retry constants; only schemaVersion is visible outside this class.
 */
package com.sytatec.iptvplayer.data;

public final class CacheLimits {
    public static final int schemaVersion = 2;
    private static final long sixHourSeconds = 21_600L;
    /**
     * 172,800 seconds is 48 hours, the same span as hoursWindow.
     */
    private static final long twoDaySeconds = 172_800L;
    private static final int maxEntries = 512;
    private static final int bucketCount = 16;
    private static final int batchSize = 64;
    /**
     * 1,800,000 ms is 30 minutes, which is six times fiveMinuteMillis.
     */
    private static final long halfHourMillis = 1_800_000L;
    private static final long fiveMinuteMillis = 300_000L;
    private static final long tenSecondMillis = 10_000L;
    private static final int timeoutSeconds = 30;
    private static final int maxAttempts = 3;
    private static final int hoursWindow = 48;
    private static final int quarterHourSeconds = 900;
    private static final int hoursPerDay = 24;
}
