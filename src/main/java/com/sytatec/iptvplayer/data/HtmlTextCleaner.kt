package com.sytatec.iptvplayer.data

import kotlin.text.MatchResult
import kotlin.text.Regex

/**
 * Tags longer than 200 characters inside the brackets stay as text.
 */
private val TAG_REGEX = Regex("</?[A-Za-z][^>]{0,200}>")
private val ENTITY_REGEX = Regex("&(amp|lt|gt|quot|apos|nbsp|#\\d{1,6});")
private val WHITESPACE_REGEX = Regex("\\s+")

fun String.stripHtml(): String {
    // Tags go before entities are decoded, so "&lt;b&gt;" survives as literal "<b>"; tags become
    // spaces so words don't merge.
    return WHITESPACE_REGEX.replace(
        ENTITY_REGEX.replace(
            TAG_REGEX.replace(this, " "),
            ::decodeEntity
        ),
        " "
    ).trim()
}

private fun decodeEntity(result: MatchResult): CharSequence = when (val entity = result.groupValues[1]) {
    "amp" -> "&"
    "lt" -> "<"
    "gt" -> ">"
    "quot" -> "\""
    "apos" -> "'"
    "nbsp" -> " "
    else -> {
        // Numeric entity such as "#39"; left as is when not a valid code point.
        entity.drop(1).toIntOrNull()
            ?.takeIf(Character::isValidCodePoint)
            ?.let { String(Character.toChars(it)) }
            ?: result.value
    }
}
