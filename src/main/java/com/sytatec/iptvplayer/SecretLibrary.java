/*
 * Binds native secret-storage functions through JNA. storePassword and lookupPassword each take a
 * SecretSchema, an optional cancellable pointer, an error out-reference and trailing attribute
 * arguments. freePassword accepts a native pointer, such as the one lookupPassword returns.
 */
package com.sytatec.iptvplayer;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SecretLibrary extends Library {
    boolean storePassword(@NotNull SecretSchema schema, @Nullable String collection, @NotNull String label, @NotNull String password, @Nullable Pointer cancellable, @NotNull PointerByReference error, @NotNull Object... attributes);

    @Nullable
    Pointer lookupPassword(@NotNull SecretSchema schema, @Nullable Pointer cancellable, @NotNull PointerByReference error, @NotNull Object... attributes);

    void freePassword(@Nullable Pointer password);
}
