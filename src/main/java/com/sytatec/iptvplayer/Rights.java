package com.sytatec.iptvplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class Rights {
    @NotNull
    public static final Rights instance = new Rights();
    /**
     * Inlined into callers as a compile-time constant, like Notice.line.
     */
    @NotNull
    public static final String line = "Copyright (c) 2026 Brightwave";
    public static int revision;

    private Rights() {
    }
}
