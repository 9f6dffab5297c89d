/*
 * Rounds a double to two decimal places: it scales by 100, rounds to the nearest int with Kotlin's
 * roundToInt, then divides by 100.
 */
package com.sytatec.iptvplayer.weather;

import kotlin.math.MathKt;

public final class WeatherRounding {
   public static final double getRound(final double value) {
      return roundToTwoDecimals(value);
   }

   private static final double roundToTwoDecimals(final double value) {
      // Example: 3.14159 gives 314, then 3.14; NaN throws IllegalArgumentException.
      return MathKt.roundToInt(value * 100) / 100.0;
   }
}
