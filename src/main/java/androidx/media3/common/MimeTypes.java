package androidx.media3.common;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MimeTypes {
    @NotNull
    public static final MimeTypes a = new MimeTypes();
    /**
     * Closed-caption MIME type string for the CEA-608 standard.
     */
    @NotNull
    public static final String APPLICATION_CEA608 = "application/cea-608";
    /**
     * Other tracks carry the codec name the player reports for them, so these are those names.
     * mpv does not tell E-AC-3 with Atmos, or DTS-HD, from the plain codec.
     */
    @NotNull
    public static final String VIDEO_H264 = "h264";
    @NotNull
    public static final String VIDEO_H265 = "hevc";
    @NotNull
    public static final String VIDEO_AV1 = "av1";
    @NotNull
    public static final String VIDEO_VP9 = "vp9";
    @NotNull
    public static final String VIDEO_MPEG2 = "mpeg2video";
    @NotNull
    public static final String VIDEO_MP4V = "mpeg4";
    @NotNull
    public static final String AUDIO_AAC = "aac";
    @NotNull
    public static final String AUDIO_AC3 = "ac3";
    @NotNull
    public static final String AUDIO_E_AC3 = "eac3";
    @NotNull
    public static final String AUDIO_E_AC3_JOC = "eac3";
    @NotNull
    public static final String AUDIO_AC4 = "ac4";
    @NotNull
    public static final String AUDIO_DTS = "dts";
    @NotNull
    public static final String AUDIO_DTS_HD = "dts";
    @NotNull
    public static final String AUDIO_MPEG = "mp3";
    @NotNull
    public static final String AUDIO_MPEG_L2 = "mp2";
    @NotNull
    public static final String AUDIO_OPUS = "opus";
    public static int d;

    private MimeTypes() {
    }
}
