package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.weather.CurrentWeather
import com.sytatec.iptvplayer.weather.WeatherPlace

/**
 * Optional inputs for the Home screen. Every field has a default, so a caller can
 * pass any subset.
 */
data class HomeInputs(
    /** Reads the current weather, or null when there is nothing to read. */
    val fetchWeather: (suspend () -> CurrentWeather?)? = null,
    /**
     * Identifies what [fetchWeather] reads. Required whenever [fetchWeather] is set; leaving it
     * out throws.
     */
    val homeLocation: Any? = null,
    /** Called when the recent list is cleared. */
    val onClearRecentChannels: () -> Unit = {},
    /** The name of the place the weather is read for, if any. */
    val homeName: String? = null,
    /** Looks up weather places matching a query; finds none by default. */
    val searchPlaces: suspend (String) -> List<WeatherPlace> = { emptyList() },
    /** Called with a place picked from the search results, or null when the place is cleared. */
    val onChangeHomeLocation: (WeatherPlace?) -> Unit = {},
) {
    // Checked at construction, so passing fetchWeather without homeLocation throws
    // IllegalArgumentException before the screen ever reads it.
    init {
        require(fetchWeather == null || homeLocation != null) { "weather needs a homeLocation" }
    }
}
