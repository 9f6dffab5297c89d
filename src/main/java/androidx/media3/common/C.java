/*
 * Holds player constants: the track-type numbers 1 to 3, the ISO 639 tag "und" for an undetermined
 * language, and the marker for an unset time.
 */
package androidx.media3.common;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class C {
    @NotNull
    public static final C a = new C();
    /**
     * Audio, video and text tracks are told apart by these ints.
     */
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    @NotNull
    public static final String LANGUAGE_UNDETERMINED = "und";
    /**
     * One above Long.MIN_VALUE, so negating it yields Long.MAX_VALUE without overflow.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static int g;

    private C() {
    }
}
