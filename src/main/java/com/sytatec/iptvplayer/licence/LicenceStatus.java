/*
 * Names five licence states and caches their declaration-ordered EnumEntries once, so getEntries
 * returns the same list on every call.
 */
package com.sytatec.iptvplayer.licence;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LicenceStatus {
    ACTIVE,
    REVOKED,
    EXPIRED,
    NONE,
    UNAVAILABLE;

    private static final EnumEntries<LicenceStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LicenceStatus> getEntries() {
        return ENTRIES;
    }
}
