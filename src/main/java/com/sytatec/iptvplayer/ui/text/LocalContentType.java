package com.sytatec.iptvplayer.ui.text;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import org.jetbrains.annotations.NotNull;

public final class LocalContentType {
    /**
     * Static local: providing a new value recomposes the whole subtree rather than only its
     * readers. Reads with no provider get ContentTypeLabels.
     */
    @NotNull
    private static final ProvidableCompositionLocal<AppStrings> localContentType = CompositionLocalKt.staticCompositionLocalOf(LocalContentType::defaultContentType);

    @NotNull
    public static final ProvidableCompositionLocal<AppStrings> getLocalContentType() {
        return localContentType;
    }

    private static final AppStrings defaultContentType() {
        return ContentTypeLabels.INSTANCE;
    }
}
