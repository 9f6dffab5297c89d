package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.data.DataException
import okhttp3.Request

/**
 * Downloads [url] with the provider OkHttp client and returns the body,
 * capped at [maxBytes]. A non-2xx status, a missing body or a body larger
 * than [maxBytes] throws [DataException].
 */
internal suspend fun PlaylistSyncer.downloadBody(
    url: String,
    maxBytes: Long,
): ByteArray {
    val request = Request.Builder().url(url).get().build()
    return client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            throw DataException("Provider returned HTTP ${response.code}")
        }
        val body = response.body ?: throw DataException("Provider returned an empty response")
        val source = body.source()
        // Buffer at most one byte past the cap: with maxBytes = 1000, a 1000-byte body passes,
        // while a 1001st byte marks it too large without reading the rest.
        source.request(maxBytes + 1)
        if (source.buffer.size > maxBytes) throw DataException("Provider response is too large")
        source.readByteArray()
    }
}
