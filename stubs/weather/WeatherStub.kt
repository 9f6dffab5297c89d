// Stand-in for Open-Meteo's geocoding search and current weather (outside servers): answers both from the places in <data folder>/weather.json.
package weather

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** One place of the data file with the weather the stub reports for it. */
@Serializable
data class Place(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val country: String? = null,
    val admin1: String? = null,
    val temperature: Double,
    val weatherCode: Int,
)

@Serializable
data class WeatherData(val places: List<Place> = emptyList())

/**
 * GET /v1/search?name=&count= lists the places whose name starts with the query (no "results" key
 * when none does); GET /v1/forecast?latitude=&longitude=&current= reports the requested current
 * fields (temperature_2m, weather_code) of the place nearest to the coordinates.
 */
class WeatherStub(port: Int, private val dataDir: File) {
    private val json = Json { ignoreUnknownKeys = true }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/search") { exchange -> answer(exchange, ::search) }
        server.createContext("/v1/forecast") { exchange -> answer(exchange, ::forecast) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Read on every request, so edits to the file show at once. */
    private fun places(): List<Place> =
        json.decodeFromString<WeatherData>(File(dataDir, "weather.json").readText()).places

    private fun search(query: Map<String, String>): String {
        val name = query["name"]?.trim().orEmpty()
        val count = query["count"]?.toIntOrNull() ?: 10
        val found = places().filter { name.isNotEmpty() && it.name.startsWith(name, ignoreCase = true) }.take(count)
        return buildJsonObject {
            if (found.isNotEmpty()) putJsonArray("results") {
                found.forEach { place ->
                    add(buildJsonObject {
                        put("name", place.name)
                        put("latitude", place.latitude)
                        put("longitude", place.longitude)
                        place.country?.let { put("country", it) }
                        place.admin1?.let { put("admin1", it) }
                    })
                }
            }
        }.toString()
    }

    private fun forecast(query: Map<String, String>): String {
        val latitude = query["latitude"]?.toDoubleOrNull() ?: throw IllegalArgumentException("latitude is required")
        val longitude = query["longitude"]?.toDoubleOrNull() ?: throw IllegalArgumentException("longitude is required")
        val fields = query["current"]?.split(',').orEmpty()
        val place = places().minByOrNull { (it.latitude - latitude).let { d -> d * d } + (it.longitude - longitude).let { d -> d * d } }
            ?: throw IllegalArgumentException("no places in the data file")
        return buildJsonObject {
            put("latitude", latitude)
            put("longitude", longitude)
            putJsonObject("current") {
                if ("temperature_2m" in fields) put("temperature_2m", place.temperature)
                if ("weather_code" in fields) put("weather_code", place.weatherCode)
            }
        }.toString()
    }

    /** 200 with the JSON body, or 400 with Open-Meteo's error shape when the request is not answerable. */
    private fun answer(exchange: HttpExchange, handle: (Map<String, String>) -> String) = exchange.use {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate { pair ->
            pair.substringBefore('=') to URLDecoder.decode(pair.substringAfter('='), Charsets.UTF_8)
        }
        val (status, body) = try {
            200 to handle(query)
        } catch (e: IllegalArgumentException) {
            400 to buildJsonObject { put("error", true); put("reason", e.message) }.toString()
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** Arguments: port (0 picks a free one) and the data folder holding weather.json. */
fun main(args: Array<String>) {
    val stub = WeatherStub(args[0].toInt(), File(args[1])).start()
    println("Weather stand-in at ${stub.baseUrl}")
}
