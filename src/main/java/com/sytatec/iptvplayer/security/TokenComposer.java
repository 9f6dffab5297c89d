/*
 * Builds one non-null string from any number of string sources.
 */
package com.sytatec.iptvplayer.security;

import org.jetbrains.annotations.NotNull;

public interface TokenComposer {

    @NotNull
    public String compose(@NotNull String... sources);
}
