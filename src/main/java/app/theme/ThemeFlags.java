/*
 * Holds a mutable static revision counter and takes a boolean at construction.
 */
package app.theme;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ThemeFlags {
    public static int revision;

    public ThemeFlags(boolean enabled) {
    }
}
