/*
 * Defines three buffering profiles, each carrying fixed millisecond targets that are read through
 * getters. getNext cycles through them by ordinal, so repeated calls step QUICK to NORMAL to
 * STEADY and back to QUICK.
 */
package com.sytatec.iptvplayer.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Buffering targets: minimum, maximum and back buffer, in milliseconds.
 */
public enum BufferProfile {
    QUICK(1_000, 15_000, 30_000),
    NORMAL(2_500, 50_000, 50_000),
    STEADY(6_000, 60_000, 120_000);

    BufferProfile(int minBufferMillis, int maxBufferMillis, int backBufferMillis) {
        this.minBufferMillis = minBufferMillis;
        this.maxBufferMillis = maxBufferMillis;
        this.backBufferMillis = backBufferMillis;
    }

    private static final EnumEntries<BufferProfile> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int minBufferMillis;
    private final int maxBufferMillis;
    private final int backBufferMillis;

    @NotNull
    public static EnumEntries<BufferProfile> getEntries() {
        return ENTRIES;
    }

    public final int getMinBufferMillis() {
        return minBufferMillis;
    }

    public final int getMaxBufferMillis() {
        return maxBufferMillis;
    }

    public final int getBackBufferMillis() {
        return backBufferMillis;
    }

    /**
     * Twice the minimum buffer, for example 2,000 ms for QUICK and 5,000 ms for NORMAL.
     */
    public final int getDoubleMinBufferMillis() {
        return minBufferMillis * 2;
    }

    /** The following profile, wrapping around after the last one. */
    @NotNull
    public final BufferProfile getNext() {
        // Adds one to the ordinal and takes it modulo the entry count: STEADY has ordinal 2, and
        // (2 + 1) % 3 = 0 gives QUICK, so reordering the constants changes the cycle.
        return getEntries().get((ordinal() + 1) % getEntries().size());
    }
}
