/*
 * Four scopes, one covering all content and three covering single types; getEntries returns them
 * in declaration order from a list built once.
 */
package com.sytatec.iptvplayer.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/** Which content types a sync covers. */
public enum SyncScope {
    EVERYTHING,
    LIVE,
    FILMS,
    SERIES;

    private static final EnumEntries<SyncScope> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SyncScope> getEntries() {
        return ENTRIES;
    }
}
