/*
 * Keeps byte arrays keyed by integer slot; a slot read or the latest-slot query may return null.
 */
package com.sytatec.iptvplayer.security;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SecureSlotStore {

    @Nullable
    public byte[] getSlot(int slot);

    void putSlot(int slot, @NotNull byte[] value);

    @Nullable
    public Integer getLatestSlot();
}
