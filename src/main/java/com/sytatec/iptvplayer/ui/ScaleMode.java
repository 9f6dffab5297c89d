/*
 * Pairs each of three scaling modes with a fixed integer code and exposes the modes through a
 * cached EnumEntries list.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ScaleMode {
    FIT(0),
    FILL(3),
    ZOOM( 4);
    /**
     * Codes are not consecutive: FIT is 0, FILL is 3 and ZOOM is 4, so ordinal and code differ.
     */
    private final int code;
    private static final EnumEntries<ScaleMode> entries = EnumEntriesKt.enumEntries(values());

    ScaleMode(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    @NotNull
    public static EnumEntries<ScaleMode> getEntries() {
        return entries;
    }
}
