/*
 * Provides ARGB colour constants through a singleton: opaque black, opaque white and fully
 * transparent, whose alpha byte is zero. It also holds a mutable static generation counter.
 */
package app.theme;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class ThemeColors {
    @NotNull
    public static final ThemeColors instance = new ThemeColors();
    public static final int black = 0xFF000000;
    public static final int white = 0xFFFFFFFF;
    public static final int transparent = 0x00000000;
    public static int generation;

    private ThemeColors() {
    }
}
