/*
 * Defines three content kinds, LIVE, FILMS and SERIES, and exposes them through one cached Kotlin
 * EnumEntries list.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ContentType {
    LIVE,
    FILMS,
    SERIES;

    /**
     * Built once from values(), so each getEntries call returns the same list.
     */
    private static final EnumEntries<ContentType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ContentType> getEntries() {
        return entries;
    }
}
