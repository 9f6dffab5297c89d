package com.sytatec.iptvplayer.playback.mpv;

import com.sun.jna.Library;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Binding to the C library's locale function. */
interface LibC extends Library {
    /**
     * Returns null when the C library cannot set the requested locale.
     */
    @Nullable
    String setlocale(int category, @NotNull String locale);
}
