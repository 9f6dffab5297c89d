/*
 * Suspends to search for weather places that match a query string, passing the whole search to the
 * given WeatherClient.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.weather.WeatherClient
import com.sytatec.iptvplayer.weather.WeatherPlace

private class WeatherSearchRef(private val client: WeatherClient) {
    suspend fun search(query: String): List<WeatherPlace> =
        client.search(query)
}
