/*
 * Enumerates five settings sections, PAIRING through PLAYBACK, and gives each a display label
 * looked up from the shared ContentTypeLabels instance.
 */
package com.sytatec.iptvplayer.ui;

import com.sytatec.iptvplayer.ui.text.ContentTypeLabels;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SettingsSection {
    PAIRING,
    PLAYLIST,
    EPG,
    NETWORK,
    PLAYBACK;

    private static final EnumEntries<SettingsSection> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SettingsSection> getEntries() {
        return entries;
    }

    /**
     * Gets its text by passing this section to errorMessage on the ContentTypeLabels singleton, so
     * the label comes from that shared lookup.
     */
    @NotNull
    public final String getLabel() {
        return ContentTypeLabels.INSTANCE.errorMessage(this);
    }
}
