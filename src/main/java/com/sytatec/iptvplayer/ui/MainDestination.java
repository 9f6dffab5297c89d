/*
 * Lists nine destination constants, HOME through SETTINGS, and exposes them in declaration order
 * through a cached Kotlin EnumEntries list.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MainDestination {
    HOME,
    SEARCH,
    LIVE,
    GUIDE,
    CATCHUP,
    CATEGORIES,
    FILMS,
    SERIES,
    SETTINGS;

    /**
     * Entries keep declaration order, so reordering constants changes each ordinal and list
     * position.
     */
    private static final EnumEntries<MainDestination> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<MainDestination> getEntries() {
        return entries;
    }
}
