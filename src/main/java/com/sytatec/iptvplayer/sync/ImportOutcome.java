/*
 * Three import results, IMPORTED, SKIPPED and FAILED, exposed in that order through a list cached
 * once at class load.
 */
package com.sytatec.iptvplayer.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ImportOutcome {
    IMPORTED,
    SKIPPED,
    FAILED;

    private static final EnumEntries<ImportOutcome> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImportOutcome> getEntries() {
        return ENTRIES;
    }
}
