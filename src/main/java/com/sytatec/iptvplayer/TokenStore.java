/*
 * Reads and writes one token string; reading may return null.
 */
package com.sytatec.iptvplayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TokenStore {
    @Nullable
    String getToken();

    void setToken(@NotNull String token);
}
