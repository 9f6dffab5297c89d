/*
 * Enumerates six panel states from HIDDEN to ARCHIVE and classifies which ones count as detailed.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

enum PanelState {
    HIDDEN,
    BANNER,
    INFO,
    ACTIONS,
    LIST,
    ARCHIVE;

    private static final EnumEntries<PanelState> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PanelState> getEntries() {
        return entries;
    }

    /**
     * Returns true for INFO, ACTIONS, LIST and ARCHIVE and false for HIDDEN and BANNER; a newly
     * added constant counts as not detailed unless it is added to this check.
     */
    public final boolean isDetailed() {
        boolean detailed;
        if (this != INFO && this != ACTIONS && this != LIST && this != ARCHIVE) {
            detailed = false;
        } else {
            detailed = true;
        }

        return detailed;
    }
}
