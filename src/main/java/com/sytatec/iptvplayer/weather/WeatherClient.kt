package com.sytatec.iptvplayer.weather

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Open-Meteo client: city search (geocoding-api.open-meteo.com) + current weather
 * (api.open-meteo.com). Both hosts are injectable.
 */
class WeatherClient(
    http: OkHttpClient,
    private val geocodingBase: String = "https://geocoding-api.open-meteo.com",
    private val forecastBase: String = "https://api.open-meteo.com",
) {
    /**
     * The derived client shares the caller's connection pool, and the 5-second call timeout bounds
     * the whole request, including reading the body.
     */
    private val http = http.newBuilder().callTimeout(5, TimeUnit.SECONDS).build()
    /**
     * Unknown fields are skipped, and absent nullable fields take their defaults.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /** GET [url] and return the raw body, or null on any failure (timeout, non-2xx, IO).
     *  Only cancellation is rethrown. */
    private suspend fun fetchBody(url: String): String? = withContext(Dispatchers.IO) {
        try {
            http.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) null else response.body?.string()
            }
        } catch (e: CancellationException) {
            // The coroutine cancellation type must propagate so the caller's scope can cancel; the
            // generic catch below would otherwise swallow it and return null.
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /** City autocomplete: up to 5 matches for a free-text query, label shaped "Name, region, country". */
    suspend fun search(query: String): List<WeatherPlace> {
        // A query that is blank after trimming returns empty without any network call.
        val q = query.trim().take(maxQueryLength)
        if (q.isEmpty()) return emptyList()
        val url = "$geocodingBase/v1/search".toHttpUrl().newBuilder()
            .addQueryParameter("name", q)
            .addQueryParameter("count", "5")
            .addQueryParameter("format", "json")
            .build().toString()
        val body = fetchBody(url) ?: return emptyList()
        // A body with no "results" key (no matches) decodes to null, and malformed JSON is caught;
        // both yield an empty list.
        val results = runCatching { json.decodeFromString<Geocoding>(body).results }.getOrNull().orEmpty()
        return results.map { found ->
            WeatherPlace(
                name = listOfNotNull(found.name, found.admin1, found.country).distinct()
                    .joinToString(", ").take(maxQueryLength),
                latitude = found.latitude.round4(),
                longitude = found.longitude.round4(),
            )
        }
    }

    /** Current temperature + weather kind for a location, or null when the upstream is unavailable
     *  or its response can't be parsed. */
    suspend fun currentWeather(place: WeatherPlace): CurrentWeather? {
        val url = "$forecastBase/v1/forecast".toHttpUrl().newBuilder()
            .addQueryParameter("latitude", place.latitude.round4().toString())
            .addQueryParameter("longitude", place.longitude.round4().toString())
            .addQueryParameter("current", "temperature_2m,weather_code")
            .build().toString()
        val body = fetchBody(url) ?: return null
        // A missing "current" object or malformed JSON fails decoding and yields null.
        val now = runCatching { json.decodeFromString<Forecast>(body).current }.getOrNull() ?: return null
        return CurrentWeather(
            celsius = now.temperature.roundToInt(),
            kind = WeatherKind.fromCode(now.code),
        )
    }

    /** [currentWeather] for callers that want a reading: an unavailable upstream throws. */
    suspend fun fetch(place: WeatherPlace): CurrentWeather =
        currentWeather(place) ?: throw IOException("No current weather for ${place.name}")

    @Serializable private data class Geocoding(val results: List<Found>? = null)

    @Serializable
    private data class Found(
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val country: String? = null,
        val admin1: String? = null,
    )

    @Serializable private data class Forecast(val current: Now)

    @Serializable
    private data class Now(
        @SerialName("temperature_2m") val temperature: Double,
        @SerialName("weather_code") val code: Int,
    )

    private companion object {
        /**
         * Caps both the outgoing query and the stored label.
         */
        const val maxQueryLength = 80
    }
}

/** Rounds to 4 decimals (about 11 m): 51.5074456 gives 51.5074. */
internal fun Double.round4(): Double = (this * 10_000).roundToInt() / 10_000.0
