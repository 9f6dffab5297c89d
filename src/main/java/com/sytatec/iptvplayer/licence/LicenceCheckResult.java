/*
 * Lists five outcomes of a licence check and exposes them, in declaration order, through an
 * EnumEntries list built once from values().
 */
package com.sytatec.iptvplayer.licence;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LicenceCheckResult {
    ALLOWED,
    REVOKED,
    EXPIRED,
    UNLICENSED,
    UNCHECKED;

    private static final EnumEntries<LicenceCheckResult> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LicenceCheckResult> getEntries() {
        return ENTRIES;
    }
}
