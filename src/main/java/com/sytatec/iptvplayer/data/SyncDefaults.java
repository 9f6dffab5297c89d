/*
 * Holds sync and buffering constants: private paging and backoff values, a public buffer target
 * and ceiling in milliseconds, a record separator and a label string.
 */
package com.sytatec.iptvplayer.data;

import org.jetbrains.annotations.NotNull;

public final class SyncDefaults {
    private static final int pageSize = 50;
    private static final int initialOffset = 0;
    private static final int backoffFactor = 2;
    private static final double jitterRatio = 0.4;
    public static final int bufferTargetMs = 400;
    public static final int bufferMaxMs = 500;
    @NotNull
    public static final String recordSeparator = "\u001F";
    @NotNull
    public static final String keyCheckLabel = "signal-flow key check";
}
