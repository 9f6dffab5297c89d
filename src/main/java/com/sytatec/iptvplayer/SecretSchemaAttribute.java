/*
 * Mirrors a native struct holding a string name and an int type. FieldOrder fixes the memory
 * layout as name followed by type.
 */
package com.sytatec.iptvplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import com.sun.jna.Structure;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

@Structure.FieldOrder({"name", "type"})
@StabilityInferred(parameters = 0)
public class SecretSchemaAttribute extends Structure {
    public static final int $stable = 8;
    @JvmField
    public @Nullable String name;
    @JvmField
    public int type;
}
