/*
 * Holds cipher setup constants on a singleton: numeric encrypt and decrypt modes, and GCM with no
 * padding.
 */
package crypto;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class CipherConfig {
   /**
    * The values 1 and 2 match the mode constants of javax.crypto.Cipher.
    */
   public static final int ENCRYPT_MODE = 1;
   public static final int DECRYPT_MODE = 2;
   @NotNull
   public static final CipherConfig INSTANCE = new CipherConfig();
   @NotNull
   public static final String BLOCK_MODE = "GCM";
   @NotNull
   public static final String PADDING = "NoPadding";
   /**
    * This field is static and not final, so any code can change it, and it starts at zero.
    */
   public static int initCount;

   private CipherConfig() {
   }
}
