/*
 * Provides one shared instance of an AppStrings subclass that adds no members of its own.
 */
package com.sytatec.iptvplayer.ui.text;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
        parameters = 1
)
public final class ContentTypeLabels extends AppStrings {
    public static int $stable;
    @NotNull
    public static final ContentTypeLabels INSTANCE = new ContentTypeLabels();

    /**
     * Private, so INSTANCE stays the only ContentTypeLabels object.
     */
    private ContentTypeLabels() {
    }
}
