package com.sytatec.iptvplayer.data

/** Decodes the predefined XML entities and numeric character references; anything else is left as is. */
fun String.unescapeXml(): String {
    // With no '&' there is nothing to decode, so the regex is skipped.
    if ('&' !in this) return this
    return entityPattern.replace(this, ::decodeEntity)
}

private val entityPattern = Regex("&(amp|lt|gt|quot|apos|#[0-9]{1,7}|#x[0-9A-Fa-f]{1,6});")

private fun decodeEntity(match: MatchResult): CharSequence =
    when (val name = match.groupValues[1]) {
        "amp" -> "&"
        "lt" -> "<"
        "gt" -> ">"
        "quot" -> "\""
        "apos" -> "'"
        else -> {
            val code = when {
                name.startsWith("#x", ignoreCase = true) -> name.drop(2).toIntOrNull(16)
                else -> name.drop(1).toIntOrNull()
            }
            // Codes above 0x10FFFF keep their original text; &#x1F600; becomes two UTF-16 chars.
            if (code != null && Character.isValidCodePoint(code)) String(Character.toChars(code))
            else match.value
        }
    }
