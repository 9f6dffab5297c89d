/*
 * Declares an empty interface with no methods or constants.
 */
package android.util;

public interface a_2 {
}
