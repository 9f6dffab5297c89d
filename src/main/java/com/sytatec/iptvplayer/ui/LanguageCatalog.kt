package com.sytatec.iptvplayer.ui

import java.util.Locale

/**
 * A singleton object that provides a catalog of supported languages.
 *
 * The catalog is a list of strings representing the two-letter codes of supported languages.
 * The catalog is ordered, with Swedish at the beginning.
 *
 */
object LanguageCatalog {
    /**
     * List of supported language codes, in catalog order.
     */
    val languageCodes: List<String> = listOf("sv", "en", "no", "da", "fi", "de", "fr", "es", "ar")

    /**
     * Returns the next language code in the catalog, given the current language code.
     * If the given code is null or not in the catalog, returns the first language code in the catalog.
     * If the given code is the last one in the catalog, returns null.
     * @param code The current language code.
     * @return The next language code in the catalog, or null after the last one.
     */
    fun nextLanguage(code: String?): String? {
        // A null code starts the cycle at "sv".
        code ?: return languageCodes.first()
        // An unknown code gives index -1, so +1 picks the first entry; after "ar" (index 8) index
        // 9 gives null.
        return languageCodes.getOrNull(languageCodes.indexOf(code) + 1)
    }

    /**
     * Returns the display name of a language in that language, given its code,
     * with the first character in title case.
     * @param code The code of the language to be displayed.
     * @return The display name of the language.
     */
    fun displayName(code: String): String {
        val locale = Locale.forLanguageTag(code)
        // Root-locale title-casing avoids locale-specific casing rules, e.g. "svenska" becomes
        // "Svenska".
        return locale.getDisplayLanguage(locale).replaceFirstChar {
            it.titlecase(
                Locale.ROOT
            )
        }
    }
}
