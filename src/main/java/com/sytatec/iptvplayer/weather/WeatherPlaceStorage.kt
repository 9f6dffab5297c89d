/*
 * Persists a single home place in a private preferences file named weather, serving WeatherHolder
 * reads and saves. Coordinates are stored as floats, so saving loses double precision, and reads
 * widen them through floatToCoordinate. A place counts as present only when a name is stored.
 */
package com.sytatec.iptvplayer.weather

import android.content.Context

class WeatherPlaceStorage(
    context: Context,
) : WeatherHolder {
    private val prefs = context.applicationContext.getSharedPreferences("weather", Context.MODE_PRIVATE)

    /**
     * Returns null when no name is saved or when any read throws, such as getFloat meeting a key
     * of another type.
     */
    override fun homeLocation(): WeatherPlace? = runCatching {
        val name = prefs.getString(PREF_NAME, null) ?: return null
        WeatherPlace(
            name = name,
            latitude = floatToCoordinate(prefs.getFloat(PREF_LATITUDE, 0f)),
            longitude = floatToCoordinate(prefs.getFloat(PREF_LONGITUDE, 0f)),
        )
    }.getOrNull()

    override fun saveHomeLocation(place: WeatherPlace?) {
        prefs.edit().apply {
            if (place == null) {
                // clear() removes every key in this preferences file, not only the three keys
                // below.
                clear()
            } else {
                putString(PREF_NAME, place.name)
                putFloat(PREF_LATITUDE, place.latitude.toFloat())
                putFloat(PREF_LONGITUDE, place.longitude.toFloat())
            }
        }.apply()
    }

    private companion object {
        const val PREF_NAME = "name"
        const val PREF_LATITUDE = "latitude"
        const val PREF_LONGITUDE = "longitude"

        /** The float's shortest decimal form, so 51.50745f reads back as 51.50745. */
        fun floatToCoordinate(value: Float): Double = value.toString().toDouble()
    }
}
