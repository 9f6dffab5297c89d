/*
 * Pulls live channels, movies and series from an Xtream Codes style provider, and fetches series,
 * EPG and VOD details on demand. The three catalog syncs share one flow. Each fetches the category
 * id-to-name map, opens the list endpoint and wraps the body in SizeLimitedSource. It then decodes
 * entries lazily, calling the sink once per entry and onProgress every 250 items and once more at
 * the end. Detail lookups go through fetchJson instead, which reads a whole capped body on a
 * client with fixed timeouts and returns a parsed JSON tree. fetchJson reports every failure as
 * DataException, while catalog syncs let I/O errors from the call or stream propagate unchanged.
 */
package com.sytatec.iptvplayer.data

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.DecodeSequenceMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeToSequence
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.ByteString.Companion.decodeBase64 as decodeBase64Bytes
import okio.Source
import okio.Timeout
import okio.buffer

/**
 * Wraps a catalog response stream and throws DataException as soon as the running byte total
 * passes limit, so an oversized list fails while it is still being decoded.
 */
private class SizeLimitedSource(
    private val delegate: Source,
    private val limit: Long
) : Source {
    /**
     * Cumulative across every read for the life of this source and never reset.
     */
    private var bytesRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = delegate.read(sink, byteCount)
        // The check runs after delegate.read, so the bytes that cross the limit are already in
        // sink when the exception is thrown. A -1 at end of stream is skipped and never changes
        // the count.
        if (read > 0L) {
            bytesRead += read
            if (bytesRead > limit) throw DataException("Provider response is too large")
        }
        return read
    }

    override fun timeout(): Timeout = delegate.timeout()

    override fun close() {
        delegate.close()
    }
}

/**
 * Client for the Xtream Codes player API: live channels (`get_live_streams`),
 * VOD catalog (`get_vod_streams`) and series (`get_series`) used to build the
 * local content database, plus the EPG XMLTV URL and series, EPG and VOD
 * detail lookups.
 *
 * Catalog lists are decoded one item at a time from the response stream, so
 * the full collection is never held in memory.
 */
class XtreamClient(
    private val httpClient: OkHttpClient = OkHttpClient(),
    private val json: Json = Json {
        /**
         * Unknown fields in provider JSON are skipped, so the Xtream data classes only need to
         * declare the keys this client reads.
         */
        ignoreUnknownKeys = true
    }
) {

    // Built on first access. newBuilder shares the original client's connection pool and
    // dispatcher while adding a 10 s connect limit, a 20 s read limit and a 30 s whole-call limit.
    private val lazyHttpClient = lazy {
        httpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    // Only fetchJson uses this configured client. The catalog syncs call httpClient directly, so
    // they run with whatever timeouts httpClient was given.
    private val http get() = lazyHttpClient.value

    /**
     * Streams the live categories and channels into [sink] one item at a time
     * and returns the provider's XMLTV URL.
     *
     * Throws DataException if the provider returns an HTTP error, the body is
     * empty or too large, the JSON is malformed, or no live channels are
     * returned. Items already delivered to [sink] stay delivered.
     */
    fun syncLiveChannels(
        serverUrl: String,
        username: String,
        password: String,
        sink: ContentSelectionListener,
        onProgress: (ContentSection, Int) -> Unit = { _, _ -> },
    ): String {
        // toHttpUrl throws IllegalArgumentException for an unparseable serverUrl before any
        // request is made. The detail lookups turn that case into DataException instead.
        val base = serverUrl.toHttpUrl()
        // Reports the CATEGORIES phase with count 0 before the category map is fetched. The movie
        // and series syncs send no such event.
        onProgress(ContentSection.CATEGORIES, 0)
        // The map must exist before streaming starts, because each channel's group is looked up in
        // it as the channel is decoded. A failure here aborts the sync before the stream request
        // is sent.
        val categories = fetchCategoryNames(base, username, password, "get_live_categories")
        val request = Request.Builder()
            .url(buildApiUrl(base, username, password, "get_live_streams"))
            .get()
            .build()
        var channels = 0
        // use closes the response, and with it the body stream, whether the loop finishes or
        // throws.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw DataException("Provider returned HTTP ${response.code}")
            }
            val body = response.body ?: throw DataException("Provider returned an empty response")
            // Any exception in this block is sorted here, including ones thrown by the sink
            // callbacks. DataException (such as the size limit) and IOException pass through
            // unchanged. Everything else, such as a missing required field or a malformed value,
            // becomes a DataException that keeps the cause.
            try {
                val source = SizeLimitedSource(body.source(), MAX_RESPONSE_BYTES).buffer().inputStream()
                // AUTO_DETECT accepts either a top-level JSON array or whitespace-separated
                // objects. Each element is decoded only when forEach pulls it, so memory holds one
                // item plus buffers.
                json.decodeToSequence<XtreamStream>(source, DecodeSequenceMode.AUTO_DETECT).forEach { stream ->
                    when {
                        // Entries that SeparatorFilter matches produce no channel and are not
                        // counted. The sink only gets onRefresh for them.
                        SeparatorFilter.isSeparator(stream.name) -> sink.onRefresh()
                        else -> {
                            // The id is namespaced as xtream:live:<stream_id>, and a null or
                            // unknown category falls back to group Other. The stream URL has the
                            // form <base>/live/<username>/<password>/<id>.ts. Icons that OkHttp
                            // cannot parse as http or https become null.
                            sink.onChannelSelected(
                                Channel(
                                    id = "xtream:live:${stream.id}",
                                    name = stream.name.unescapeXml(),
                                    group = stream.categoryId?.let { categories[it] } ?: "Other",
                                    streamUrl = buildMediaUrl(
                                        base,
                                        segment = "live",
                                        username = username,
                                        password = password,
                                        id = stream.id,
                                        extension = "ts",
                                    ),
                                    logoUrl = stream.icon?.takeIf { it.isValidHttpUrl() },
                                    epgId = stream.epgChannelId?.takeIf { it.isNotBlank() },
                                    catchup = stream.hasArchive(),
                                    catchupDays = stream.parseArchiveDuration(),
                                ),
                            )
                            // Progress fires on every 250th channel. With 600 channels, callers
                            // get 250 and 500 here, then 600 from the call after the loop.
                            channels++
                            if (channels % PROGRESS_INTERVAL == 0) {
                                onProgress(ContentSection.CHANNELS, channels)
                            }
                        }
                    }
                }
            } catch (error: DataException) {
                throw error
            } catch (error: java.io.IOException) {
                throw error
            } catch (error: Exception) {
                throw DataException("Provider response could not be parsed", error)
            }
        }
        // Sent even when the count is 0 or not a multiple of 250, so on success the last reported
        // number is the real total.
        onProgress(ContentSection.CHANNELS, channels)
        // Checked after the final progress call, so a list holding only separators, or nothing,
        // still reports 0 before failing. Items already passed to sink are not withdrawn.
        if (channels == 0) {
            throw DataException("Provider returned no live channels")
        }
        // The returned XMLTV URL is <base>/xmltv.php with the same credentials as query
        // parameters, percent-encoded by HttpUrl.
        return base.newBuilder()
            .addPathSegment("xmltv.php")
            .addQueryParameter("username", username)
            .addQueryParameter("password", password)
            .build()
            .toString()
    }

    /**
     * Fetches the VOD catalog and then the series catalog.
     */
    fun syncCatalog(
        serverUrl: String,
        username: String,
        password: String,
        sink: ContentSelectionListener,
        onProgress: (ContentSection, Int) -> Unit = { _, _ -> },
    ) {
        // Movies run first; if they throw, the series sync never starts.
        syncMovies(serverUrl, username, password, sink, onProgress)
        syncSeries(serverUrl, username, password, sink, onProgress)
    }

    // Follows the same streaming flow as syncLiveChannels against get_vod_streams, but an empty
    // list is accepted and no CATEGORIES progress is sent.
    fun syncMovies(
        serverUrl: String,
        username: String,
        password: String,
        sink: ContentSelectionListener,
        onProgress: (ContentSection, Int) -> Unit = { _, _ -> },
    ) {
        val base = serverUrl.toHttpUrl()
        val categories = fetchCategoryNames(base, username, password, "get_vod_categories")
        val request = Request.Builder()
            .url(buildApiUrl(base, username, password, "get_vod_streams"))
            .get()
            .build()
        var items = 0
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw DataException("Provider returned HTTP ${response.code}")
            }
            val body = response.body ?: throw DataException("Provider returned an empty response")
            try {
                val source = SizeLimitedSource(body.source(), MAX_RESPONSE_BYTES).buffer().inputStream()
                json.decodeToSequence<XtreamVod>(source, DecodeSequenceMode.AUTO_DETECT).forEach { vod ->
                    when {
                        SeparatorFilter.isSeparator(vod.name) -> sink.onRefresh()
                        else -> {
                            // FilmTitle.parse supplies the title, year and tags from the unescaped
                            // name. The year falls back to vod.duration, which returns null, so a
                            // name with no parsed year leaves year null.
                            val film = FilmTitle.parse(vod.name.unescapeXml())
                            // Movie URLs use the movie segment and the provider's
                            // container_extension, defaulting to mp4. For example, id 42 with
                            // extension mkv ends in /movie/<username>/<password>/42.mkv.
                            sink.onProgramSelected(
                                Movie(
                                    id = "xtream:movie:${vod.id}",
                                    title = film.title,
                                    group = vod.categoryId?.let { categories[it] } ?: "Other",
                                    streamUrl = buildMediaUrl(
                                        base,
                                        segment = "movie",
                                        username = username,
                                        password = password,
                                        id = vod.id,
                                        extension = vod.containerExtension ?: "mp4",
                                    ),
                                    logoUrl = vod.icon?.takeIf { it.isValidHttpUrl() },
                                    year = film.year ?: vod.duration,
                                    tags = film.tags,
                                ),
                            )
                            // Separators are excluded from this count, exactly as in the live
                            // sync.
                            items++
                            if (items % PROGRESS_INTERVAL == 0) {
                                onProgress(ContentSection.FILMS, items)
                            }
                        }
                    }
                }
            } catch (error: DataException) {
                throw error
            } catch (error: java.io.IOException) {
                throw error
            } catch (error: Exception) {
                throw DataException("Provider response could not be parsed", error)
            }
        }
        onProgress(ContentSection.FILMS, items)
    }

    // Series entries carry no stream URL. The provider series_id is kept as text in
    // providerSeriesId for a later fetchSeriesDetails call, while the record id is namespaced as
    // xtream:series:<id>.
    fun syncSeries(
        serverUrl: String,
        username: String,
        password: String,
        sink: ContentSelectionListener,
        onProgress: (ContentSection, Int) -> Unit = { _, _ -> },
    ) {
        val base = serverUrl.toHttpUrl()
        val categories = fetchCategoryNames(base, username, password, "get_series_categories")
        val request = Request.Builder()
            .url(buildApiUrl(base, username, password, "get_series"))
            .get()
            .build()
        var items = 0
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw DataException("Provider returned HTTP ${response.code}")
            }
            val body = response.body ?: throw DataException("Provider returned an empty response")
            try {
                val source = SizeLimitedSource(body.source(), MAX_RESPONSE_BYTES).buffer().inputStream()
                json.decodeToSequence<XtreamSeries>(source, DecodeSequenceMode.AUTO_DETECT).forEach { series ->
                    when {
                        SeparatorFilter.isSeparator(series.name) -> sink.onRefresh()
                        else -> {
                            sink.onSeriesSelected(
                                SeriesRecord(
                                    id = "xtream:series:${series.id}",
                                    title = series.name.unescapeXml(),
                                    group = series.categoryId?.let { categories[it] } ?: "Other",
                                    coverUrl = series.cover?.takeIf { it.isValidHttpUrl() },
                                    providerSeriesId = series.id.toString(),
                                ),
                            )
                            items++
                            if (items % PROGRESS_INTERVAL == 0) {
                                onProgress(ContentSection.SERIES, items)
                            }
                        }
                    }
                }
            } catch (error: DataException) {
                throw error
            } catch (error: java.io.IOException) {
                throw error
            } catch (error: Exception) {
                throw DataException("Provider response could not be parsed", error)
            }
        }
        onProgress(ContentSection.SERIES, items)
    }

    // Loads one series' info and episode list from get_series_info, with a body cap of
    // timeoutBytes (8 MiB by default). A root that is not an object is rejected as unparseable.
    // Episodes are sorted by season, then by number, so a provider listing season 2 before season
    // 1 is reordered.
    fun fetchSeriesDetails(
        account: XtreamSource,
        providerSeriesId: String,
        seriesId: String,
        seriesTitle: String,
        group: String,
        timeoutBytes: Long = MAX_SERIES_INFO_BYTES,
    ): SeriesInfo {
        // toHttpUrlOrNull turns an unusable address into DataException instead of an
        // IllegalArgumentException.
        val base = account.serverUrl.toHttpUrlOrNull()
            ?: throw DataException("Provider address is not usable")
        val url = buildApiUrl(base, account.username, account.password, "get_series_info")
            .newBuilder()
            .addQueryParameter("series_id", providerSeriesId)
            .build()
        val root = fetchJson(url, maxBytes = timeoutBytes) as? JsonObject
            ?: throw DataException("Provider response could not be parsed")
        // seriesId, seriesTitle and group come from the caller and are copied onto every episode.
        // logoUrl is left null, and each stream URL follows
        // <base>/series/<username>/<password>/<streamId>.<extension>.
        val episodes = VodParser.instance.parseItems(root["episodes"]).map { episode ->
            Episode(
                id = "xtream:episode:${episode.streamId}",
                seriesId = seriesId,
                seriesTitle = seriesTitle,
                season = episode.season,
                number = episode.number,
                title = episode.title,
                group = group,
                streamUrl = buildMediaUrl(
                    baseUrl = base,
                    segment = "series",
                    username = account.username,
                    password = account.password,
                    id = episode.streamId,
                    extension = episode.extension,
                ),
                logoUrl = null,
                stillUrl = episode.stillUrl,
            )
        }.sortedWith(compareBy(Episode::season, Episode::number))
        // info is passed on as it is, and is null when the key is absent.
        return SeriesInfo(
            details = SeriesDetails.fromJson(root["info"]),
            episodes = episodes,
        )
    }

    // HTTP, network and parse failures still throw from fetchJson. A root that is an array, or
    // that lacks an epg_listings array, yields an empty list instead.
    fun fetchEpg(
        account: XtreamSource,
        streamId: Long,
        channelId: String,
        now: Instant = Instant.now(),
        timeoutBytes: Long = MAX_EPG_BYTES,
    ): List<Programme> {
        val base = account.serverUrl.toHttpUrlOrNull()
            ?: throw DataException("Provider address is not usable")
        val url = buildApiUrl(base, account.username, account.password, "get_simple_data_table")
            .newBuilder()
            .addQueryParameter("stream_id", streamId.toString())
            .build()
        val root = fetchJson(url, maxBytes = timeoutBytes) as? JsonObject ?: return emptyList()
        val listings = root["epg_listings"] as? JsonArray ?: return emptyList()
        // Window example: with now at noon, floor is noon seven days earlier and ceiling is noon
        // eight days later. A programme survives only if it starts at or after floor and ends at
        // or before ceiling.
        val floor = now.minus(EPG_LOOKBACK)
        val ceiling = now.plus(EPG_LOOKAHEAD)
        return listings.mapNotNull { element ->
            val listing = element as? JsonObject ?: return@mapNotNull null
            val title = listing.stringField("title")
                ?.decodeBase64()
                ?.trim()
                ?.takeIf(String::isNotEmpty)
                ?: return@mapNotNull null
            // The epoch start_timestamp wins, and the text start field is used only when it is
            // absent or non-numeric. For the end, stop_timestamp comes first, then end, then stop.
            val start = listing.instantField("start_timestamp", "start") ?: return@mapNotNull null
            val stop = listing.instantField("stop_timestamp", "end", "stop") ?: return@mapNotNull null
            // Drops zero-length or reversed entries as well as anything outside the window. For
            // example, a start and stop both at 10:00 is removed.
            if (stop <= start || start < floor || stop > ceiling) return@mapNotNull null
            // The title is cut to 300 characters and the description to 2,000. An undecodable or
            // blank description becomes null but keeps the programme.
            Programme(
                channelId = channelId,
                title = title.take(MAX_TITLE_LENGTH),
                description = listing.stringField("description")
                    ?.decodeBase64()
                    ?.trim()
                    ?.takeIf(String::isNotEmpty)
                    ?.take(MAX_DESCRIPTION_LENGTH),
                startsAt = start,
                endsAt = stop,
            )
        }
    }

    // Fetches get_vod_info for one film with a 2 MiB default cap and hands the object root to
    // FilmDetails.parse. An array root is treated as unparseable.
    fun fetchVodInfo(
        account: XtreamSource,
        vodId: Long,
        timeoutBytes: Long = MAX_JSON_BYTES,
    ): FilmDetails {
        val base = account.serverUrl.toHttpUrlOrNull()
            ?: throw DataException("Provider address is not usable")
        val url = buildApiUrl(base, account.username, account.password, "get_vod_info")
            .newBuilder()
            .addQueryParameter("vod_id", vodId.toString())
            .build()
        val root = fetchJson(url, maxBytes = timeoutBytes) as? JsonObject
            ?: throw DataException("Provider response could not be parsed")
        return FilmDetails.parse(root)
    }

    // Builds a map from category_id to unescaped name for one categories action, under the same 64
    // MiB cap and error mapping as the item lists. A duplicate id overwrites the earlier name but
    // keeps its first insertion position. An entry missing either field fails the whole map with
    // DataException.
    private fun fetchCategoryNames(
        baseUrl: HttpUrl,
        username: String,
        password: String,
        action: String,
    ): Map<String, String> {
        val result = linkedMapOf<String, String>()
        val request = Request.Builder()
            .url(buildApiUrl(baseUrl, username, password, action))
            .get()
            .build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw DataException("Provider returned HTTP ${response.code}")
            val body = response.body ?: throw DataException("Provider returned an empty response")
            try {
                val source = SizeLimitedSource(body.source(), MAX_RESPONSE_BYTES).buffer().inputStream()
                json.decodeToSequence<XtreamCategory>(source, DecodeSequenceMode.AUTO_DETECT).forEach { category ->
                    result[category.id] = category.name.unescapeXml()
                }
            } catch (error: DataException) {
                throw error
            } catch (error: java.io.IOException) {
                throw error
            } catch (error: Exception) {
                throw DataException("Provider response could not be parsed", error)
            }
        }
        return result
    }

    // Reads the whole body as a string, capped at maxBytes, then parses it as a tree. Any failure
    // during the call or read that is not already a DataException, including timeouts and I/O
    // errors, is reported as unreachable without the cause. Parse errors and a root that is a
    // primitive or JSON null both become could-not-be-parsed.
    private fun fetchJson(url: HttpUrl, maxBytes: Long): JsonElement {
        val body = try {
            http.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw DataException("Provider returned HTTP ${response.code}")
                }
                response.readBody(maxBytes)
            }
        } catch (error: DataException) {
            throw error
        } catch (error: Exception) {
            throw DataException("Provider could not be reached")
        }
        return runCatching { json.parseToJsonElement(body) }
            .mapCatching { element ->
                val acceptable = element is kotlinx.serialization.json.JsonObject ||
                    element is kotlinx.serialization.json.JsonArray
                if (!acceptable) throw IllegalArgumentException("Unexpected payload")
                element
            }
            .getOrElse { throw DataException("Provider response could not be parsed") }
    }

    // Returns the primitive's text whether the JSON value is a string or a number, so 1700000000
    // and "1700000000" give the same text. Arrays, objects, JSON null and absent keys give null.
    private fun JsonObject.stringField(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    /**
     * Reads [epochKey] as epoch seconds; if it is absent or not a number, tries
     * each of [dateKeys] as a "yyyy-MM-dd HH:mm:ss" UTC timestamp.
     */
    private fun JsonObject.instantField(epochKey: String, vararg dateKeys: String): Instant? {
        // An out-of-range epoch value makes ofEpochSecond throw. The result is then null straight
        // away, without falling back to the date keys.
        stringField(epochKey)?.trim()?.toLongOrNull()?.let { seconds ->
            return runCatching { Instant.ofEpochSecond(seconds) }.getOrNull()
        }
        for (key in dateKeys) {
            val text = stringField(key)?.trim() ?: continue
            // A value matching the pattern is read as wall-clock UTC with no zone shift. One that
            // fails to parse moves on to the next key.
            runCatching { LocalDateTime.parse(text, DATE_TIME_FORMATTER).toInstant(ZoneOffset.UTC) }
                .getOrNull()
                ?.let { return it }
        }
        return null
    }

    // source.request buffers up to maxBytes + 1 bytes, or until the body ends. Finding more than
    // maxBytes buffered proves the body is over the cap without reading the rest. With the 2 MiB
    // EPG cap, a body of exactly 2 MiB passes and one byte more throws.
    private fun Response.readBody(maxBytes: Long = MAX_RESPONSE_BYTES): String {
        val responseBody = body ?: throw DataException("Provider returned an empty response")
        val source = responseBody.source()
        source.request(maxBytes + 1L)
        if (source.buffer.size > maxBytes) throw DataException("Provider response is too large")
        return source.readUtf8()
    }

    // addPathSegment percent-encodes each part, so a username or password containing / or ? stays
    // inside its own segment. Stream id 42 with extension ts becomes the final segment 42.ts.
    private fun buildMediaUrl(
        baseUrl: HttpUrl,
        segment: String,
        username: String,
        password: String,
        id: Long,
        extension: String,
    ): String = baseUrl.newBuilder()
        .addPathSegment(segment)
        .addPathSegment(username)
        .addPathSegment(password)
        .addPathSegment("$id.$extension")
        .build()
        .toString()

    // Builds provider_base/player_api.php?username=…&password=…&action=….
    private fun buildApiUrl(base: HttpUrl, username: String, password: String, action: String): HttpUrl = base.newBuilder()
        .addPathSegment("player_api.php")
        .addQueryParameter("username", username)
        .addQueryParameter("password", password)
        .addQueryParameter("action", action)
        .build()

    // Any string OkHttp cannot parse yields false through runCatching rather than an exception.
    private fun String.isValidHttpUrl(): Boolean = runCatching {
        toHttpUrl().scheme.let { it == "http" || it == "https" }
    }.getOrDefault(false)

    private companion object {
        // Applies to each streamed catalog or category response; the detail lookups use the
        // smaller caps below.
        const val MAX_RESPONSE_BYTES = 64L * 1024 * 1024
        // Catalog progress is reported on multiples of this count plus once with the final total.
        const val PROGRESS_INTERVAL = 250

        const val MAX_JSON_BYTES = 2L * 1024 * 1024
        const val CONNECT_TIMEOUT_SECONDS = 10L
        const val READ_TIMEOUT_SECONDS = 20L
        const val CALL_TIMEOUT_SECONDS = 30L
        const val MAX_TITLE_LENGTH = 300
        const val MAX_DESCRIPTION_LENGTH = 2_000
        const val MAX_EPG_BYTES = 2L * 1024 * 1024
        const val MAX_SERIES_INFO_BYTES = 8L * 1024 * 1024
        // The EPG window is asymmetric: programmes are accepted up to seven days back and eight
        // days ahead of now.
        val EPG_LOOKBACK: Duration = Duration.ofDays(7)
        val EPG_LOOKAHEAD: Duration = Duration.ofDays(8)
        val DATE_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }

    // The id stays a string because stream, film and series entries look their group up by the
    // string category_id.
    @Serializable
    private data class XtreamCategory(
        @SerialName("category_id") val id: String,
        @SerialName("category_name") val name: String
    )

    // series_id and name are required, so an entry missing either fails decoding of the whole
    // series list.
    @Serializable
    private data class XtreamSeries(
        @SerialName("series_id") val id: Long,
        val name: String,
        @SerialName("category_id") val categoryId: String? = null,
        val cover: String? = null,
    )

    // stream_id and name are required for every entry; one entry missing either aborts the whole
    // live sync with DataException.
    @Serializable
    private data class XtreamStream(
        @SerialName("stream_id") val id: Long,
        val name: String,
        @SerialName("category_id") val categoryId: String? = null,
        @SerialName("stream_icon") val icon: String? = null,
        @SerialName("epg_channel_id") val epgChannelId: String? = null,
        // Providers send these as numbers or strings, so both are kept raw and
        // read leniently in parseArchiveDuration()/hasArchive().
        @SerialName("tv_archive") val archive: JsonPrimitive? = null,
        @SerialName("tv_archive_duration") val archiveDuration: JsonPrimitive? = null,
    ) {
        /**
         * Only a positive whole number counts. "7" or " 7 " gives 7, while "0", "-1", "7.5" and an
         * absent value give null.
         */
        fun parseArchiveDuration(): Int? = archiveDuration?.contentOrNull?.trim()?.toIntOrNull()?.takeIf { it > 0 }

        /**
         * A positive archive duration alone marks catch-up as available. Otherwise tv_archive must
         * read exactly 1 or true, so "0", "false" and an absent value all mean no archive.
         */
        fun hasArchive(): Boolean {
            if (parseArchiveDuration() != null) return true
            return when (archive?.contentOrNull?.trim()) {
                "1", "true" -> true
                else -> false
            }
        }
    }

    // container_extension sets the movie URL's file extension, and mp4 is used when it is absent.
    @Serializable
    private data class XtreamVod(
        @SerialName("stream_id") val id: Long,
        val name: String,
        @SerialName("category_id") val categoryId: String? = null,
        @SerialName("stream_icon") val icon: String? = null,
        @SerialName("container_extension") val containerExtension: String? = null,
        val added: String? = null,
    ) {
        // The stream list provides no fallback year value.
        val duration: Int?
            get() = null
    }

}

/** Decodes a Base64 field as UTF-8 text, or returns null if it is not valid Base64. */
private fun String.decodeBase64(): String? = decodeBase64Bytes()?.utf8()
