/*
 * Names four kinds of licence; getEntries returns a list cached once at class load, in declaration
 * order.
 */
package com.sytatec.iptvplayer.licence;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LicenceType {
    TRIAL,
    PAID,
    INVITE,
    LEGACY;

    private static final EnumEntries<LicenceType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LicenceType> getEntries() {
        return ENTRIES;
    }
}
