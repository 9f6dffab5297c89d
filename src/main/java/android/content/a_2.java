/*
 * Holds one mutable static integer field and has no other members.
 */
package android.content;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class a_2 {
    public static int a;
}
