/*
 * JNA structure that mirrors a native struct made of an int type tag followed by a pointer;
 * FieldOrder fixes that memory layout order.
 */
package com.sytatec.iptvplayer.playback.mpv;

import androidx.compose.runtime.internal.StabilityInferred;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import org.jetbrains.annotations.Nullable;

@Structure.FieldOrder({"type", "data"})
@StabilityInferred(parameters = 0)
public class MpvRenderParam extends Structure {
    public int type;
    @Nullable
    public Pointer data;
}
