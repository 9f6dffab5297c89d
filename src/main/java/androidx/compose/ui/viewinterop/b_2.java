package androidx.compose.ui.viewinterop;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface b_2 {
    /**
     * Must be called from composition; changed holds Compose's argument-change bitmask.
     */
    @Composable
    void a(@NotNull Modifier modifier, @Nullable Composer composer, int changed);
}
