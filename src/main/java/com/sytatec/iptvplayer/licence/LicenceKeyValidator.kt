package com.sytatec.iptvplayer.licence

object LicenceKeyValidator {
    private val KEY_PATTERN = Regex("""^[A-Za-z0-9-]{8,64}$""")
    private val BLOCKED_KEYS = setOf("9774d56d682e549c")

    // Returns the trimmed key, or null if it is malformed, blocked or made only of '0' and '-'.
    fun normalizeKey(input: String?): String? {
        val normalized = input?.trim() ?: return null
        if (!KEY_PATTERN.matches(normalized)) return null
        // The key is lowercased before lookup, so blocked entries must be lowercase.
        if (normalized.lowercase() in BLOCKED_KEYS) return null

        // Keys like "0000-0000" match the pattern but are still rejected.
        val hasMeaningfulCharacter = normalized.any { character ->
            character != '0' && character != '-'
        }
        return normalized.takeIf { hasMeaningfulCharacter }
    }
}
