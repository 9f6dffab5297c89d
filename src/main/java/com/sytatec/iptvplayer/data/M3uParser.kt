/*
 * Turns M3U text into a PlaylistSnapshot in one pass over trimmed lines. An `#EXTINF` line is held
 * as pending until the next line that is neither blank nor a `#` line, and that line is read as
 * its stream address. Each entry becomes a channel, film or episode depending on the first
 * matching path segment, with an id built from a digest of the address. The parser keeps no state
 * between calls apart from its two regexes. It throws DataException when no entry survives.
 */
package com.sytatec.iptvplayer.data

import java.security.MessageDigest
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Reads an M3U playlist: the guide addresses of the `#EXTM3U` header (url-tvg, x-tvg-url), and for
 * each `#EXTINF` entry its tvg-id, tvg-name, tvg-logo and group-title, the name after the comma and
 * the stream address on the next line. The address's path names the stream type (live, movie or
 * series): films and episodes are kept apart from the channels. Separator names are skipped and
 * counted, and so are addresses that are not HTTP.
 */
class M3uParser {

    fun parse(content: String): PlaylistSnapshot {
        val guideUrls = ArrayList<String>()
        val channels = ArrayList<Channel>()
        val movies = ArrayList<Movie>()
        val episodes = ArrayList<Episode>()
        var separators = 0
        var info: String? = null
        for (line in content.lineSequence().map(String::trim)) {
            when {
                line.startsWith("#EXTM3U") -> {
                    val header = attributes(line)
                    // Both header attributes may hold comma-separated lists, and repeats are
                    // dropped in first-seen order. For example, url-tvg="a.xml, b.xml" with
                    // x-tvg-url="b.xml" gives [a.xml, b.xml].
                    listOfNotNull(header["url-tvg"], header["x-tvg-url"])
                        .flatMap { it.split(',') }
                        .map(String::trim)
                        .filter { it.isNotEmpty() && it !in guideUrls }
                        .forEach { guideUrls += it }
                }
                // A newer `#EXTINF` replaces one that never got an address, so only the last info
                // line before an address counts.
                line.startsWith("#EXTINF") -> info = line
                // Other `#` directives and blank lines leave the pending entry untouched.
                line.isEmpty() || line.startsWith("#") -> Unit
                else -> {
                    // An address line with no pending entry is dropped.
                    val entry = info ?: continue
                    // The entry is cleared before the address is checked, so an address
                    // toHttpUrlOrNull rejects uses up its entry too.
                    info = null
                    val url = line.toHttpUrlOrNull() ?: continue
                    // For example, `#EXTINF:-1 tvg-name="A, B",News` skips the quoted comma and
                    // splits before ",News".
                    val split = nameStart(entry)
                    val attrs = attributes(entry.substring(0, split))
                    // An empty display name falls back to tvg-name.
                    val name = entry.substring(split).removePrefix(",").trim()
                        .ifEmpty { attrs["tvg-name"].orEmpty().trim() }
                    if (SeparatorFilter.isSeparator(name)) {
                        separators++
                        continue
                    }
                    val group = attrs["group-title"]?.trim()?.takeIf { it.isNotEmpty() } ?: "Other"
                    val logo = attrs["tvg-logo"]?.trim()?.takeIf { it.isNotEmpty() }
                    // The first path segment found in getStreamTypes() picks the kind, and "live"
                    // is the default.
                    val type = url.pathSegments.firstOrNull { it in getStreamTypes() } ?: "live"
                    // Signing parameters change from one download to the next, so the id leaves them out.
                    val stable = url.newBuilder().apply {
                        // Parameter names are compared lowercased, and every value of a matching
                        // name is removed.
                        url.queryParameterNames.filter { it.lowercase() in getSigningParams() }
                            .forEach(::removeAllQueryParameters)
                    }.build().toString()
                    // The id is the type plus 16 hex chars, so the same stream with different
                    // signing values keeps its id.
                    val id = "m3u:$type:${digest(stable)}"
                    when (type) {
                        "movie" -> {
                            val film = FilmTitle.parse(name)
                            movies += Movie(
                                id = id, title = film.title, group = group, streamUrl = line,
                                logoUrl = logo, year = film.year, tags = film.tags,
                            )
                        }
                        "series" -> {
                            // For example, "Show Name S02E05 Pilot" gives series "Show Name",
                            // season 2, number 5, title "Pilot". With no match, the whole name is
                            // the series and both numbers default to 1.
                            val match = EPISODE.find(name)
                            // A name that starts with the episode code, such as "S01E01", leaves
                            // group 1 empty, and the full name is used instead.
                            val seriesTitle = match?.groupValues?.get(1)?.trim()?.ifEmpty { null } ?: name
                            // The series id digests the lowercased title, so titles that differ
                            // only in case share one series.
                            episodes += Episode(
                                id = id,
                                seriesId = "m3u:series:${digest(seriesTitle.lowercase())}",
                                seriesTitle = seriesTitle,
                                season = match?.groupValues?.get(2)?.toInt() ?: 1,
                                number = match?.groupValues?.get(3)?.toInt() ?: 1,
                                title = match?.groupValues?.get(4)?.trim()?.ifEmpty { null },
                                group = group, streamUrl = line, logoUrl = logo,
                            )
                        }
                        else -> {
                            // The first catch-up attribute present decides; a false value means none.
                            val catchup = getCatchupTags().firstNotNullOfOrNull { attrs[it] }?.trim()?.lowercase()
                            // A numeric value such as "7" also sets catchupDays to 7. A
                            // non-numeric value that is not false gives catch-up with no day
                            // count.
                            val hasCatchup = catchup != null && catchup !in getFalseValues()
                            channels += Channel(
                                id, name = name, group = group, streamUrl = line, logoUrl = logo,
                                epgId = attrs["tvg-id"]?.trim()?.takeIf { it.isNotEmpty() },
                                catchup = hasCatchup,
                                catchupDays = catchup?.toIntOrNull()?.takeIf { hasCatchup },
                            )
                        }
                    }
                }
            }
        }
        // Separators and rejected addresses do not count, so a playlist made only of them throws
        // here.
        if (channels.isEmpty() && movies.isEmpty() && episodes.isEmpty()) {
            throw DataException("Playlist contains no playable HTTP streams")
        }
        return PlaylistSnapshot(
            channels = channels,
            epgUrl = LineLists.joinLines(guideUrls),
            movies = movies,
            episodes = episodes,
            separatorsSkipped = separators,
        )
    }

    /** Where the name begins: the first comma outside the quoted attribute values. */
    private fun nameStart(entry: String): Int {
        // Each `"` toggles the flag. With an unmatched quote, the rest of the line counts as
        // quoted.
        var quoted = false
        entry.forEachIndexed { index, c ->
            if (c == '"') quoted = !quoted
            if (c == ',' && !quoted) return index
        }
        // With no unquoted comma, the name comes out empty, and parse then falls back to tvg-name.
        return entry.length
    }

    /**
     * Keys are lowercased and values are kept raw. A repeated key keeps its last value, since
     * associate overwrites.
     */
    private fun attributes(text: String): Map<String, String> =
        ATTRIBUTE.findAll(text).associate { it.groupValues[1].lowercase() to it.groupValues[2] }

    /**
     * Takes the first 8 bytes of SHA-256 over the UTF-8 bytes and writes them as 16 lowercase hex
     * chars.
     */
    private fun digest(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).take(8)
            .joinToString("") { "%02x".format(it) }

    private companion object {
        /**
         * Values cannot contain a double quote, because the value group stops at the first one.
         */
        val ATTRIBUTE = Regex("""([A-Za-z0-9_-]+)="([^"]*)"""")
        val EPISODE = Regex("""^(.*?)[\s._-]*S(\d{1,3})\s*E(\d{1,4})\b[\s:.-]*(.*)$""", RegexOption.IGNORE_CASE)
    }
}
