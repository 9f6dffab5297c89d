/*
 * Groups numeric weather codes into six categories. For example, 61 maps to RAIN, 73 to SNOW, and
 * any unlisted code such as 50 falls back to CLOUDY.
 */
package com.sytatec.iptvplayer.weather

enum class WeatherKind {
    CLEAR,
    CLOUDY,
    FOG,
    RAIN,
    SNOW,
    THUNDER;

    companion object {
        fun fromCode(code: Int): WeatherKind = when (code) {
            0 -> CLEAR
            1, 2, 3 -> CLOUDY
            45, 48 -> FOG
            in 51..67, in 80..82 -> RAIN
            in 71..77, 85, 86 -> SNOW
            in 95..99 -> THUNDER
            else -> CLOUDY
        }
    }
}
