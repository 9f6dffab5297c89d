package androidx.media3.common;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class c_2 {
    @NotNull
    public static final c_2 a = new c_2();
    /**
     * Closed-caption MIME type strings for the CEA-608 and CEA-708 standards.
     */
    @NotNull
    public static final String b = "application/cea-608";
    @NotNull
    public static final String c = "application/cea-708";
    public static int d;

    private c_2() {
    }
}
