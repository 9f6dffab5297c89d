/*
 * Defines three pane kinds, GROUPS, CONTENT and MENU, with a cached Kotlin EnumEntries list of
 * them.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PaneKind {
    GROUPS,
    CONTENT,
    MENU;

    /**
     * Created once at class load from values(), keeping declaration order.
     */
    private static final EnumEntries<PaneKind> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PaneKind> getEntries() {
        return entries;
    }
}
