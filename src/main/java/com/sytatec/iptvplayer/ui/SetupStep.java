/*
 * Lists four setup steps in order, from XtreamSignIn to Guide, with a cached Kotlin EnumEntries
 * list; constant names are mixed case.
 */
package com.sytatec.iptvplayer.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SetupStep {
    XtreamSignIn,
    CredentialsInAddress,
    Playlist,
    Guide;

    private static final EnumEntries<SetupStep> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SetupStep> getEntries() {
        return entries;
    }
}
