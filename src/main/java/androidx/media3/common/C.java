package androidx.media3.common;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class a_2 {
    @NotNull
    public static final a_2 a = new a_2();
    public static final int b = 1;
    public static final int c = 2;
    public static final int d = 3;
    @NotNull
    public static final String e = "und";
    /**
     * One above Long.MIN_VALUE, so negating it yields Long.MAX_VALUE without overflow.
     */
    public static final long f = Long.MIN_VALUE + 1;
    public static int g;

    private a_2() {
    }
}
