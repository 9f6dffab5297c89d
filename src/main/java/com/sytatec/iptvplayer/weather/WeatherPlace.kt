/*
 * Pairs a display name with a latitude and longitude.
 */
package com.sytatec.iptvplayer.weather

data class WeatherPlace(
    val name: String,
    val latitude: Double,
    val longitude: Double,
)
