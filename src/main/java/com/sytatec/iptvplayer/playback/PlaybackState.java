/*
 * Seven playback states in declaration order; getEntries returns them from a list built once at
 * class load, so ordinal positions follow this order.
 */
package com.sytatec.iptvplayer.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * High level playback lifecycle.
 */
public enum PlaybackState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    RECONNECTING,
    ENDED,
    FAILED;

    private static final EnumEntries<PlaybackState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlaybackState> getEntries() {
        return ENTRIES;
    }
}
