/*
 * Pairs byte-array encryption with decryption; neither method accepts or returns null.
 */
package com.sytatec.iptvplayer.security;

import org.jetbrains.annotations.NotNull;

public interface CipherService {

    @NotNull
    public byte[] encrypt(@NotNull byte[] plainText);

    @NotNull
    public byte[] decrypt(@NotNull byte[] cipherText);
}
