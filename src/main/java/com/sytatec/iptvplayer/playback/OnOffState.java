/*
 * Three-valued switch whose NONE state is distinct from both ON and OFF; its entries are cached in
 * declaration order.
 */
package com.sytatec.iptvplayer.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OnOffState {
    ON,
    OFF,
    NONE;

    private static final EnumEntries<OnOffState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OnOffState> getEntries() {
        return ENTRIES;
    }
}
