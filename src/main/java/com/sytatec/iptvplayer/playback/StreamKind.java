/*
 * Two constants, LIVE first and VOD second; the cached EnumEntries list keeps that order, so
 * ordinal 0 is LIVE.
 */
package com.sytatec.iptvplayer.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Distinguishes live channels from VOD titles.
 */
public enum StreamKind {
    LIVE,
    VOD;

    private static final EnumEntries<StreamKind> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StreamKind> getEntries() {
        return ENTRIES;
    }
}
