/*
 * Enumerates four content sections and exposes them as a Kotlin EnumEntries list in declaration
 * order, built once from values().
 */
package com.sytatec.iptvplayer.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ContentSection {
    CATEGORIES,
    CHANNELS,
    FILMS,
    SERIES;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(ContentSection.values());

    @NotNull
    public static EnumEntries<ContentSection> getEntries() {
        return entries;
    }
}
