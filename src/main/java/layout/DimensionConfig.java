/*
 * A singleton that holds a fixed default size of 175 and a static counter.
 */
package layout;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class DimensionConfig {
   @NotNull
   public static final DimensionConfig INSTANCE = new DimensionConfig();
   public static final int DEFAULT_SIZE = 175;
   /**
    * This field is static and not final, so any code can change it, and it starts at zero.
    */
   public static int loadCount;

   private DimensionConfig() {
   }
}
