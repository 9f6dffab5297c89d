package com.sytatec.iptvplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class Notice {
    @NotNull
    public static final Notice instance = new Notice();
    /**
     * Compile-time constant: dependent classes inline it, so editing it needs their recompilation.
     */
    @NotNull
    public static final String line = "Copyright (c) Brightwave";
    public static int revision;

    private Notice() {
    }
}
