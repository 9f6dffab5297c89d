@file:JvmName("JsonFieldReader")

package com.sytatec.iptvplayer.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Longest candidate [isHttpUrl] will parse. */
const val MAX_URL_LENGTH = 2048
/**
 * A year outside this range is treated as absent, not clamped.
 */
private val YEAR_RANGE = 1888..2100
/**
 * Only four digits at the start count, after optional whitespace: "2019-05-01" gives 2019, but
 * "May 2019" gives nothing.
 */
private val YEAR_PATTERN = Regex("^\\s*(\\d{4})")

/** Trimmed content of the primitive at [key]; null when missing, not a primitive, empty or "0". */
fun JsonObject.getNonEmptyString(key: String): String? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() && it != "0" }

/**
 * Null when the field is missing, empty or "0", or when nothing is left after normalizing.
 */
fun JsonObject.getTruncatedString(key: String, maxLength: Int): String? =
    getNonEmptyString(key)?.let { normalizeAndTruncate(it, maxLength) }

/**
 * Decodes [raw] with [unescapeXml], collapses whitespace runs to single spaces, drops
 * control, format, surrogate, private-use and unassigned code points, and cuts the result at
 * [maxLength] chars without splitting a code point. Returns null when nothing is left.
 */
fun normalizeAndTruncate(raw: String, maxLength: Int): String? {
    val value = raw.unescapeXml()
    // Capacity is bounded by the limit rather than by the input length
    val out = StringBuilder(minOf(value.length, maxLength + 1))
    // This is set only once text has been written, so leading whitespace is dropped and each run
    // becomes one space.
    var pendingSpace = false
    var index = 0
    while (index < value.length && out.length < maxLength) {
        val codePoint = value.codePointAt(index)
        // Advancing by 1 or 2 chars reads a surrogate pair as one code point.
        index += Character.charCount(codePoint)
        val type = Character.getType(codePoint)
        when {
            // Neither check treats U+0085 as whitespace and its type is control, so it is named
            // here to become a space instead of being dropped.
            Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint) ||
                codePoint == 0x85 -> pendingSpace = out.isNotEmpty()
            // Control (Cc), format (Cf), surrogate (Cs), private-use (Co) and
            // unassigned (Cn) code points are skipped
            type == Character.CONTROL.toInt() || type == Character.FORMAT.toInt() ||
                type == Character.SURROGATE.toInt() ||
                type == Character.PRIVATE_USE.toInt() ||
                type == Character.UNASSIGNED.toInt() -> Unit
            else -> {
                // With maxLength 4, "abc def" reaches "abc " here, "d" does not fit, and the
                // result is "abc".
                if (pendingSpace) {
                    out.append(' ')
                    pendingSpace = false
                }
                // Append whole code points only; stop when the next one does not fit
                if (out.length + Character.charCount(codePoint) > maxLength) break
                out.appendCodePoint(codePoint)
            }
        }
    }
    // A pending space may have been appended just before the next code point did not fit
    return out.toString().trimEnd().takeIf { it.isNotEmpty() }
}

/**
 * Only whole numbers parse: "12.0" and "1e3" give null.
 */
fun JsonObject.getIntOrNull(key: String): Int? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.trim()?.toIntOrNull()

/** First trimmed http(s) URL found at [key], which may hold a single value or an array. */
fun JsonObject.firstValidUrl(key: String): String? {
    // JSON nulls, objects and nested arrays give no candidate.
    val candidates = when (val element = this[key]) {
        is JsonPrimitive -> listOfNotNull(element.contentOrNull)
        is JsonArray -> element.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
        else -> emptyList()
    }
    // The first entry that passes wins, and it is returned trimmed.
    return candidates.firstNotNullOfOrNull { it.trim().takeIf(::isHttpUrl) }
}

/** True when [candidate] is at most [MAX_URL_LENGTH] chars and parses as an http or https URL. */
fun isHttpUrl(candidate: String): Boolean =
    candidate.length <= MAX_URL_LENGTH && candidate.toHttpUrlOrNull()?.scheme.let {
        // A failed parse gives a null scheme, which matches neither value.
        it == "http" || it == "https"
    }

/**
 * Keys are tried in order, and a key with no year in range falls through to the next.
 */
fun JsonObject.parseYear(vararg keys: String): Int? =
    keys.firstNotNullOfOrNull { key ->
        getNonEmptyString(key)?.let { YEAR_PATTERN.find(it)?.groupValues?.get(1)?.toIntOrNull() }
            ?.takeIf { it in YEAR_RANGE }
    }

/** Rating on a 10-point scale; "rating_5based" is only consulted when "rating" is absent or not a number. */
fun JsonObject.parseRating(): Double? {
    val rating = getNonEmptyString("rating")?.toDoubleOrNull()
    // An out-of-range "rating" that is present gives null without consulting "rating_5based".
    if (rating != null) return rating.takeIf { it > 0.0 && it <= 10.0 }
    // For example, 3.5 on the 5-point scale becomes 7.0.
    return getNonEmptyString("rating_5based")?.toDoubleOrNull()?.takeIf { it > 0.0 && it <= 5.0 }?.times(2)
}
