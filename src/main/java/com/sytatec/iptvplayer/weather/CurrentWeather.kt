/*
 * Holds a whole-degree Celsius reading with its weather category.
 */
package com.sytatec.iptvplayer.weather

data class CurrentWeather(
    val celsius: Int,
    val kind: WeatherKind,
)
