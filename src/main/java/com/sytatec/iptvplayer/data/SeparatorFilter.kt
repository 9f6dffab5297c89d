package com.sytatec.iptvplayer.data

/**
 * Detects separator/divider rows.
 *
 * Matches names that start and end with one to four decorative characters (hyphens, equals,
 * tildes, asterisks, underscores), with optional surrounding whitespace. Examples:
 * - `=== === ===`
 * - `--- --- ---`
 * - `- - -`
 * - `~ ~ ~`
 * - `*** ***`
 * - `___ ___`
 * - `==Drama=====`
 * - `---Comedy---`
 */
object SeparatorFilter {

    /**
     * Needs a decorative character at each end; the middle may be any text, so "-News-" also
     * matches.
     */
    private val SEPARATOR_PATTERN =
        Regex("^\\s*[-=~*_]{1,4}=?.*?=?[-=~*_]{1,4}\\s*$")

    fun isSeparator(displayName: String): Boolean {
        return SEPARATOR_PATTERN.matches(displayName)
    }
}
