/*
 * Defines two playback choices, CONTINUE and PLAY, with a cached Kotlin EnumEntries list of them.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PlaybackAction {
    CONTINUE,
    PLAY;

    /**
     * Built once from values(), so the order stays CONTINUE then PLAY.
     */
    private static final EnumEntries<PlaybackAction> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlaybackAction> getEntries() {
        return entries;
    }
}
