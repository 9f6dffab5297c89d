/*
 * Defines four parts of the day, MORNING, AFTERNOON, EVENING and NIGHT, exposed in that order
 * through a cached EnumEntries list.
 */
package com.sytatec.iptvplayer.ui.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DayPeriod {
    MORNING,
    AFTERNOON,
    EVENING,
    NIGHT;

    private static final EnumEntries<DayPeriod> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DayPeriod> getEntries() {
        return entries;
    }
}
