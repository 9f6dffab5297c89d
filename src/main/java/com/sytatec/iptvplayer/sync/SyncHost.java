/*
 * Exposes two non-null, read-write properties: a refresh cursor and the current sync state.
 */
package com.sytatec.iptvplayer.sync;

import org.jetbrains.annotations.NotNull;

public interface SyncHost {

    @NotNull
    public RefreshRecord getCursor();

    void setCursor(@NotNull RefreshRecord cursor);

    @NotNull
    public SyncState getSyncState();

    void setSyncState(@NotNull SyncState syncState);
}
