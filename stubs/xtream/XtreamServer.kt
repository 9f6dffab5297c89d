// Stand-in for an Xtream Codes IPTV provider (an outside server): player_api.php, xmltv.php, get.php and the stream paths, answered from a data folder.
package xtream

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Serves the provider API from [dataDir]: account.json (username, password, guide_day),
 * {live,vod,series}_categories.json, live_streams.json, vod_streams.json, series.json,
 * series_info/N.json, vod_info/N.json, epg/N.json (short EPG of stream N), guide.xml, images/ and
 * media/. Guide times are moved by whole days so that guide_day is served as today (UTC).
 * Usage: XtreamServerKt <port> <data folder>.
 */
class XtreamServer(private val dataDir: File) {
    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val xmltvTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (error: Exception) {
                send(exchange, 500, "text/plain", (error.message ?: "error").toByteArray())
            } finally {
                exchange.close()
            }
        }
        start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val segments = path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val account = read("account.json").jsonObject
        val username = account.text("username")
        val password = account.text("password")
        val base = "http://${exchange.requestHeaders.getFirst("Host")}"
        when {
            path == "/player_api.php" || path == "/xmltv.php" || path == "/get.php" -> {
                if (query["username"] != username || query["password"] != password) {
                    return send(exchange, 401, "application/json", """{"user_info":{"auth":0}}""".toByteArray())
                }
                when (path) {
                    "/player_api.php" -> sendJson(exchange, api(query, account, base))
                    "/xmltv.php" -> send(exchange, 200, "application/xml", shiftXmltv(File(dataDir, "guide.xml").readText(), account).toByteArray())
                    else -> send(exchange, 200, "audio/x-mpegurl", m3u(base, username, password, query["output"] ?: "ts").toByteArray())
                }
            }
            segments.firstOrNull() == "images" && segments.size == 2 -> sendFile(exchange, File(File(dataDir, "images"), segments[1]), "image/png")
            segments.firstOrNull() in setOf("live", "movie", "series", "timeshift") && segments.size >= 4 -> {
                if (segments[1] != username || segments[2] != password) return send(exchange, 401, "text/plain", ByteArray(0))
                // Only the last segment, the stream id, is read here, so on a timeshift path the
                // duration and start segments that choose the archive window on a real Xtream
                // provider are ignored, and catch-up gets the same whole file as any other request
                // for that channel.
                val id = segments.last().substringBefore('.').toLongOrNull()
                val entry = id?.let { streamEntry(segments[0], it) } ?: return send(exchange, 404, "text/plain", ByteArray(0))
                val media = (entry["media"] as? JsonPrimitive)?.contentOrNull ?: "sample.mkv"
                // Whatever extension the path asks for (.ts, .m3u8 or a film's container), the
                // stub sends the entry's single media file, or sample.mkv, as Matroska with byte
                // ranges, whereas a real Xtream provider answers a live .ts path with an MPEG-TS
                // stream and a .m3u8 path with an HLS playlist.
                sendFile(exchange, File(File(dataDir, "media"), media), "video/x-matroska")
            }
            else -> send(exchange, 404, "text/plain", ByteArray(0))
        }
    }

    /** The player_api.php answer for the request's action; no action gives the account info. */
    private fun api(query: Map<String, String>, account: JsonObject, base: String): JsonElement {
        val category = query["category_id"]
        fun list(file: String) = JsonArray(read(file).jsonArray.filter { category == null || (it.jsonObject["category_id"] as? JsonPrimitive)?.contentOrNull == category })
        val answer = when (query["action"]) {
            null -> JsonObject(mapOf(
                "user_info" to JsonObject(account.filterKeys { it != "guide_day" } + ("auth" to JsonPrimitive(1))),
                "server_info" to JsonObject(mapOf("url" to JsonPrimitive(base), "timezone" to JsonPrimitive("UTC"))),
            ))
            "get_live_categories" -> read("live_categories.json")
            "get_vod_categories" -> read("vod_categories.json")
            "get_series_categories" -> read("series_categories.json")
            "get_live_streams" -> list("live_streams.json")
            "get_vod_streams" -> list("vod_streams.json")
            "get_series" -> list("series.json")
            "get_series_info" -> readOrNull("series_info/${query["series_id"]?.toLongOrNull()}.json") ?: JsonArray(emptyList())
            "get_vod_info" -> readOrNull("vod_info/${query["vod_id"]?.toLongOrNull()}.json") ?: JsonArray(emptyList())
            "get_simple_data_table", "get_short_epg" -> {
                val table = readOrNull("epg/${query["stream_id"]?.toLongOrNull()}.json")?.jsonObject
                val listings = (table?.get("epg_listings") as? JsonArray).orEmpty().map { shiftListing(it.jsonObject, account) }
                JsonObject(mapOf("epg_listings" to JsonArray(query["limit"]?.toIntOrNull()?.let { listings.take(it) } ?: listings)))
            }
            else -> JsonArray(emptyList())
        }
        return withImages(answer, base)
    }

    /** An M3U of every live channel, film and series episode, built from the same data. */
    private fun m3u(base: String, username: String, password: String, output: String): String {
        val out = StringBuilder("#EXTM3U url-tvg=\"$base/xmltv.php?username=$username&password=$password\"\n")
        fun categories(file: String) = read(file).jsonArray.associate { it.jsonObject.text("category_id") to it.jsonObject.text("category_name") }
        fun entry(attributes: List<Pair<String, String?>>, name: String, url: String) {
            out.append("#EXTINF:-1").apply { attributes.filter { it.second != null }.forEach { (k, v) -> append(" $k=\"$v\"") } }
                .append(',').append(name).append('\n').append(url).append('\n')
        }
        fun icon(value: String?) = value?.let { if (it.startsWith("images/")) "$base/$it" else it }
        val live = categories("live_categories.json")
        for (stream in read("live_streams.json").jsonArray.map { it.jsonObject }) {
            val days = (stream["tv_archive_duration"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()?.takeIf { it > 0 }
            entry(listOf("tvg-id" to stream.textOrNull("epg_channel_id"), "tvg-name" to stream.text("name"),
                "tvg-logo" to icon(stream.textOrNull("stream_icon")), "group-title" to live[stream.textOrNull("category_id")],
                "catchup-days" to days?.toString()),
                stream.text("name"), "$base/live/$username/$password/${stream.text("stream_id")}.$output")
        }
        val vod = categories("vod_categories.json")
        for (film in read("vod_streams.json").jsonArray.map { it.jsonObject }) {
            entry(listOf("tvg-name" to film.text("name"), "tvg-logo" to icon(film.textOrNull("stream_icon")),
                "group-title" to vod[film.textOrNull("category_id")]),
                film.text("name"), "$base/movie/$username/$password/${film.text("stream_id")}.${film.textOrNull("container_extension") ?: "mp4"}")
        }
        val shows = categories("series_categories.json")
        for (series in read("series.json").jsonArray.map { it.jsonObject }) {
            for (episode in episodesOf(series.text("series_id").toLong())) {
                val name = "%s S%02d E%02d".format(series.text("name"), episode.text("season").toInt(), episode.text("episode_num").toInt())
                entry(listOf("tvg-name" to name, "tvg-logo" to icon(series.textOrNull("cover")),
                    "group-title" to shows[series.textOrNull("category_id")]),
                    name, "$base/series/$username/$password/${episode.text("id")}.${episode.textOrNull("container_extension") ?: "mp4"}")
            }
        }
        return out.toString()
    }

    /** The data entry behind a stream path, or null when the data holds no such stream. */
    private fun streamEntry(kind: String, id: Long): JsonObject? {
        fun find(file: String, key: String) = read(file).jsonArray.map { it.jsonObject }.firstOrNull { it.textOrNull(key) == id.toString() }
        return when (kind) {
            "live" -> find("live_streams.json", "stream_id")
            // Catch-up is only served for channels with an archive.
            "timeshift" -> find("live_streams.json", "stream_id")?.takeIf { it.textOrNull("tv_archive") in setOf("1", "true") }
            "movie" -> find("vod_streams.json", "stream_id")
            else -> read("series.json").jsonArray.asSequence()
                .flatMap { episodesOf(it.jsonObject.text("series_id").toLong()) }
                .firstOrNull { it.textOrNull("id") == id.toString() }
        }
    }

    private fun episodesOf(seriesId: Long): List<JsonObject> {
        val episodes = readOrNull("series_info/$seriesId.json")?.jsonObject?.get("episodes") ?: return emptyList()
        val groups = if (episodes is JsonObject) episodes.values else listOf(episodes)
        return groups.flatMap { (it as? JsonArray).orEmpty() }.map { it.jsonObject }
    }

    /** Days between the data's guide day and today: guide times move by this many days. */
    private fun guideShiftDays(account: JsonObject): Long =
        account.textOrNull("guide_day")?.let { ChronoUnit.DAYS.between(LocalDate.parse(it), LocalDate.now(ZoneOffset.UTC)) } ?: 0L

    private fun shiftListing(listing: JsonObject, account: JsonObject): JsonObject {
        val days = guideShiftDays(account)
        return JsonObject(listing.mapValues { (key, value) ->
            val text = (value as? JsonPrimitive)?.contentOrNull
            when {
                text == null -> value
                key == "start_timestamp" || key == "stop_timestamp" -> JsonPrimitive((text.toLong() + days * 86_400).toString())
                key == "start" || key == "end" || key == "stop" ->
                    JsonPrimitive(LocalDateTime.parse(text, dateTime).plusDays(days).format(dateTime))
                else -> value
            }
        })
    }

    private fun shiftXmltv(xml: String, account: JsonObject): String {
        val days = guideShiftDays(account)
        return Regex("""((?:start|stop)=")(\d{14})""").replace(xml) {
            it.groupValues[1] + LocalDateTime.parse(it.groupValues[2], xmltvTime).plusDays(days).format(xmltvTime)
        }
    }

    /** Image paths in the data ("images/x.png") become URLs on this server. */
    private fun withImages(element: JsonElement, base: String): JsonElement = when (element) {
        is JsonObject -> JsonObject(element.mapValues { withImages(it.value, base) })
        is JsonArray -> JsonArray(element.map { withImages(it, base) })
        is JsonPrimitive -> element.contentOrNull?.takeIf { element.isString && it.startsWith("images/") }
            ?.let { JsonPrimitive("$base/$it") } ?: element
    }

    private fun read(name: String): JsonElement = Json.parseToJsonElement(File(dataDir, name).readText())

    private fun readOrNull(name: String): JsonElement? = File(dataDir, name).takeIf { it.isFile }?.let { read(name) }

    private fun JsonObject.textOrNull(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun JsonObject.text(key: String): String = textOrNull(key) ?: error("$key missing in data")

    private fun sendJson(exchange: HttpExchange, body: JsonElement) =
        send(exchange, 200, "application/json", body.toString().toByteArray())

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    /** Sends [file], or the byte range the request asks for. */
    private fun sendFile(exchange: HttpExchange, file: File, type: String) {
        if (!file.isFile) return send(exchange, 404, "text/plain", ByteArray(0))
        val length = file.length()
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("""bytes=(\d+)-(\d*)""").find(it) }
        val from = range?.groupValues?.get(1)?.toLong()?.coerceAtMost(length) ?: 0L
        val to = range?.groupValues?.get(2)?.toLongOrNull()?.coerceAtMost(length - 1) ?: (length - 1)
        exchange.responseHeaders.set("Content-Type", type)
        exchange.responseHeaders.set("Accept-Ranges", "bytes")
        if (range != null) exchange.responseHeaders.set("Content-Range", "bytes $from-$to/$length")
        val count = (to - from + 1).coerceAtLeast(0)
        if (exchange.requestMethod == "HEAD") return exchange.sendResponseHeaders(if (range != null) 206 else 200, -1)
        exchange.sendResponseHeaders(if (range != null) 206 else 200, if (count == 0L) -1 else count)
        RandomAccessFile(file, "r").use { input ->
            input.seek(from)
            val buffer = ByteArray(64 * 1024)
            var left = count
            while (left > 0) {
                val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                exchange.responseBody.write(buffer, 0, read)
                left -= read
            }
        }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: error("usage: XtreamServerKt <port> <data folder>")
    val dataDir = File(args.getOrNull(1) ?: error("usage: XtreamServerKt <port> <data folder>"))
    val server = XtreamServer(dataDir).start(port)
    println("Xtream stand-in on http://127.0.0.1:${server.address.port}/ serving ${dataDir.absolutePath}")
}
