/*
 * Builds a timeshift stream URL with the path timeshift/username/password/minutes/start/id.ts
 * under the server URL. It returns null when the channel id does not parse as a live id, the
 * server string is not a valid HTTP URL, or the time range is empty or reversed.
 */
package com.sytatec.iptvplayer.data

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.ceil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object TimeshiftUrlBuilder {

    fun isNumericChannelId(channelId: String): Boolean {
        return XtreamUrls.parseLiveId(channelId) != null
    }

    private val timeshiftDateFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")

    fun buildTimeshiftUrl(
        server: String,
        username: String,
        password: String,
        channelId: String,
        startsAt: Instant,
        endsAt: Instant,
        zone: ZoneId
    ): String? {
        val streamIdLong = XtreamUrls.parseLiveId(channelId) ?: return null

        val baseUrl = server.toHttpUrlOrNull() ?: return null

        // Equal or reversed instants return null, so the duration below is always positive.
        if (endsAt <= startsAt) return null

        // Partial minutes round up: 90 seconds gives 1.5, which becomes 2 minutes.
        val durationMinutes = ceil(Duration.between(startsAt, endsAt).toMillis() / 60_000.0)
            .toLong()
            .coerceAtLeast(1)

        // The start is rendered in the given zone, not UTC, as year-month-day:hour-minute.
        val startDateStr = ZonedDateTime.ofInstant(startsAt, zone).format(timeshiftDateFormat)

        // addPathSegment percent-encodes each value, so a slash in the credentials stays inside
        // one segment.
        val urlBuilder = baseUrl.newBuilder()
        urlBuilder.addPathSegment("timeshift")
        urlBuilder.addPathSegment(username)
        urlBuilder.addPathSegment(password)
        urlBuilder.addPathSegment(durationMinutes.toString())
        urlBuilder.addPathSegment(startDateStr)
        urlBuilder.addPathSegment("$streamIdLong.ts")

        return urlBuilder.build().toString()
    }
}
