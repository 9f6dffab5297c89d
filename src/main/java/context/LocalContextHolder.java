/*
 * Supplies an Android Context to Compose code through one shared composition local. Reading it
 * where no ancestor has provided a value runs the default factory, which throws.
 */
package context;

import android.content.Context;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import org.jetbrains.annotations.NotNull;

public final class LocalContextHolder {
   /**
    * It is a static composition local, so changing the provided Context recomposes the whole
    * providing subtree instead of tracking individual readers.
    */
   @NotNull
   private static final ProvidableCompositionLocal<Context> LOCAL_CONTEXT = CompositionLocalKt.staticCompositionLocalOf(LocalContextHolder::missingContext);

   @NotNull
   public static final ProvidableCompositionLocal<Context> getLocalContext() {
      return LOCAL_CONTEXT;
   }

   // Default factory: fails when no Context has been provided to the composition.
   private static final Context missingContext() {
      throw new IllegalStateException("No Context: the window must provide LocalContext before any screen is shown");
   }
}
