/*
 * Derives Xtream accounts from playlist sources and maps Xtream channel, movie and stream URLs
 * back to numeric ids. parseXtreamAccount turns a get.php playlist URL into a server base plus
 * credentials. fromPlaylistSource uses a source's explicit fields, or that parser for m3u sources.
 * extractStreamId accepts a stream URL only when its credentials and server path match the given
 * account.
 */
package com.sytatec.iptvplayer.data

import com.sytatec.iptvplayer.api.model.PlaylistSource
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Anchored, so "xtream:live:42" gives 42 while any prefix or suffix makes the match fail.
 */
private val LIVE_PATTERN = Regex("""^xtream:live:(\d+)$""")
private val MOVIE_PATTERN = Regex("""^xtream:movie:(\d+)$""")
/**
 * A last segment of "1234.ts" or "1234" gives 1234, since the extension is optional.
 */
private val NUMERIC_ID_PATTERN = Regex("""^(\d+)(\.[A-Za-z0-9]+)?$""")

object XtreamUrls {

fun parseXtreamAccount(playlistUrl: String): XtreamSource? {
    val parsed = playlistUrl.toHttpUrlOrNull() ?: return null
    // Only URLs whose final path segment is get.php count as accounts, and blank credentials are
    // rejected too.
    if (parsed.pathSegments.lastOrNull() != "get.php") return null
    val username = parsed.queryParameter("username")?.takeIf { it.isNotBlank() } ?: return null
    val password = parsed.queryParameter("password")?.takeIf { it.isNotBlank() } ?: return null
    // "/panel/get.php" keeps "/panel"; "/get.php" yields empty, so the path falls back to "/" and
    // the trailing slash is trimmed, leaving scheme and host.
    val serverPath = parsed.encodedPath.substringBeforeLast('/', missingDelimiterValue = "")
    val serverUrl = parsed.newBuilder()
        .encodedPath(serverPath.ifEmpty { "/" })
        .query(null)
        .fragment(null)
        .build()
        .toString()
        .trimEnd('/')
    return XtreamSource(serverUrl = serverUrl, username = username, password = password)
}

fun fromPlaylistSource(source: PlaylistSource): XtreamSource? = source.run { when (type) {
    PlaylistSource.Type.xtream -> {
        val serverUrl = this.serverUrl
        val username = this.username
        val password = this.password
        if (serverUrl != null && username != null && password != null) {
            XtreamSource(
                serverUrl = serverUrl,
                username = username,
                password = password
            )
        } else {
            null
        }
    }
    // An m3u source yields an account only when its playlist URL parses as a get.php link.
    PlaylistSource.Type.m3u -> playlistUrl?.let(::parseXtreamAccount)
} }

fun parseLiveId(channelId: String): Long? =
    LIVE_PATTERN.find(channelId)?.groupValues?.get(1)?.toLongOrNull()

fun parseMovieId(movieId: String): Long? =
    MOVIE_PATTERN.find(movieId)?.groupValues?.get(1)?.toLongOrNull()

// Expects paths ending in <username>/<password>/<id>[.ext], optionally preceded by "live".
fun extractStreamId(streamUrl: String, account: XtreamSource): Long? {
    val parsed = streamUrl.toHttpUrlOrNull() ?: return null
    val segments = parsed.pathSegments
    if (segments.size < 3) return null

    val id = NUMERIC_ID_PATTERN.find(segments.last())
        ?.groupValues
        ?.get(1)
        ?.toLongOrNull()
        ?: return null
    // Credentials are the two segments directly before the id.
    val password = segments[segments.size - 2]
    val username = segments[segments.size - 3]
    if (username != account.username || password != account.password) return null

    val streamKindRemoved = segments.dropLast(3)
    val streamBase = streamKindRemoved
        .takeIf { it.lastOrNull() == "live" }
        ?.dropLast(1)
        ?: streamKindRemoved
    // Empty segments are dropped because OkHttp reports a root path as one empty segment.
    val serverBase = account.serverUrl.toHttpUrlOrNull()?.pathSegments?.filter { it.isNotEmpty() }
        ?: return null
    return id.takeIf { streamBase == serverBase }
}
}
