/*
 * Holds three opacity levels as float constants on a singleton, rising from subtle 0.2 to muted
 * 0.36 to strong 0.44.
 */
package com.sytatec.iptvplayer.ui.theme;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
        parameters = 1
)
public final class Alphas {
    public static int $stable;
    @NotNull
    public static final Alphas INSTANCE = new Alphas();
    /**
     * Static final primitives, so their values are fixed when the code is built and copied into
     * each place that uses them.
     */
    public static final float alphaSubtle = 0.2F;
    public static final float alphaMuted = 0.36F;
    public static final float alphaStrong = 0.44F;

    private Alphas() {
    }
}
