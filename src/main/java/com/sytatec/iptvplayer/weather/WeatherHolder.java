/*
 * Interface for reading and saving an optional home weather place.
 */
package com.sytatec.iptvplayer.weather;

import org.jetbrains.annotations.Nullable;

public interface WeatherHolder {
   @Nullable
   WeatherPlace homeLocation();

   void saveHomeLocation(@Nullable WeatherPlace weather);
}
