package androidx.media3.common;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MimeTypes {
    @NotNull
    public static final MimeTypes a = new MimeTypes();
    /**
     * Closed-caption MIME type strings for the CEA-608 and CEA-708 standards.
     */
    @NotNull
    public static final String APPLICATION_CEA608 = "application/cea-608";
    @NotNull
    public static final String APPLICATION_CEA708 = "application/cea-708";
    public static int d;

    private MimeTypes() {
    }
}
