/*
 * Reads an optional licence record that may be null, and stores one that must not be.
 */
package com.sytatec.iptvplayer.licence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LicenceHolder {

    @Nullable
    public LicenceRecord getLicence();

    void setLicence(@NotNull LicenceRecord licence);

    boolean isEmpty();
}
