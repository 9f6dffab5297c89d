/*
 * Enumerates six channel-listing filters and exposes them as a Kotlin EnumEntries list in
 * declaration order, built once from values().
 */
package com.sytatec.iptvplayer.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ChannelFilter {
    LIVE,
    VOD,
    ALL,
    FILMS,
    SERIES,
    SERIES_LISTING;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(ChannelFilter.values());

    @NotNull
    public static EnumEntries<ChannelFilter> getEntries() {
        return entries;
    }
}
