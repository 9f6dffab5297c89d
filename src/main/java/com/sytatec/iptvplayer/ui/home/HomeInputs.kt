package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.weather.CurrentWeather
import com.sytatec.iptvplayer.weather.WeatherPlace

/**
 * Optional inputs for the Home screen. Every field has a default, so a caller can
 * pass any subset.
 */
data class HomeInputs(
    /** Reads the current weather, or null when there is nothing to read. */
    val weather: (suspend () -> CurrentWeather)? = null,
    /**
     * Identifies what [weather] reads. Required whenever [weather] is set; leaving it
     * out throws.
     */
    val weatherKey: Any? = null,
    /** Called when the recent list is cleared. */
    val onClearRecent: () -> Unit = {},
    /** The name of the place the weather is read for, if any. */
    val placeName: String? = null,
    /** Looks up weather places matching a query; finds none by default. */
    val searchPlaces: suspend (String) -> List<WeatherPlace> = { emptyList() },
    /** Called with a place picked from the search results. */
    val onWeatherPlace: (WeatherPlace) -> Unit = {},
) {
    // Checked at construction, so passing weather without weatherKey throws
    // IllegalArgumentException before the screen ever reads it.
    init {
        require(weather == null || weatherKey != null) { "weather needs a weatherKey" }
    }
}
