/*
 * Inspects a playlist source and returns the first setup step that needs attention, or null when
 * none is found, judged by whether its addresses use HTTPS. For m3u sources the playlist URL is
 * checked before the guide URL. A blank or HTTPS address passes. A non-HTTPS address that carries
 * a username or password query value reports CredentialsInAddress, and any other non-HTTPS address
 * reports the step for that address. Xtream sources need an HTTPS server URL.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.api.model.PlaylistSource
import java.time.ZoneId
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

private const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L // 30 minutes
private const val HTTP_TOO_MANY_REQUESTS = 429
private const val HTTP_CONFLICT = 409
private const val HTTP_NOT_FOUND = 404
private const val HTTP_GONE = 410
private const val HTTP_FORBIDDEN = 403

private fun defaultZone(): ZoneId = ZoneId.systemDefault()

private fun allUrlsHttps(source: PlaylistSource): Boolean =
    listOfNotNull(source.serverUrl, source.playlistUrl, source.epgUrl)
        .all { it.trim().startsWith("https://", ignoreCase = true) }

/** Returns true when [url] uses HTTPS. */
private fun isHttpsUrl(url: String?): Boolean {
    val trimmed = url?.trim() ?: return false
    // A string that does not parse as an HTTP URL counts as not HTTPS.
    val parsed = trimmed.toHttpUrlOrNull() ?: return false
    return parsed.isHttps
}

/** Returns true when [url] contains a non-empty `username` or `password` query parameter. */
private fun hasCredentialsInUrl(url: String?): Boolean {
    val trimmed = url?.trim() ?: return false
    val parsed = trimmed.toHttpUrlOrNull() ?: return false
    return !parsed.queryParameter("username").isNullOrEmpty() ||
        !parsed.queryParameter("password").isNullOrEmpty()
}

/** Returns true when [key] is non-null, differs from [previous] and equals [current]. */
fun isUniqueMatch(key: String?, previous: String?, current: String?): Boolean =
    key != null && key != previous && key == current

fun PlaylistSource.detectSetupIssue(): SetupStep? =
    when (type) {
        PlaylistSource.Type.m3u ->
            listOf(
                playlistUrl to SetupStep.Playlist,
                epgUrl to SetupStep.Guide,
            ).firstNotNullOfOrNull { (url, step) ->
                when {
                    url.isNullOrBlank() || isHttpsUrl(url) -> null
                    hasCredentialsInUrl(url) -> SetupStep.CredentialsInAddress
                    else -> step
                }
            }
        // A null or unparseable server URL also gives XtreamSignIn.
        PlaylistSource.Type.xtream -> if (isHttpsUrl(serverUrl)) null else SetupStep.XtreamSignIn
    }
