package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.weather.CurrentWeather
import com.sytatec.iptvplayer.weather.WeatherPlace

/**
 * Fetches the current weather for [place] through the app's weather client.
 */
class WeatherFetchLambda(private val app: AppContainer, private val place: WeatherPlace) {
    /**
     * Looks up the weather client on each call, not once at construction.
     */
    suspend fun invoke(): CurrentWeather = app.weatherClient.fetch(place)
}
