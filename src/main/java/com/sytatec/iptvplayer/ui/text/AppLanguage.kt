package com.sytatec.iptvplayer.ui.text

import java.util.Locale

/**
 * A language the app's own labels can be shown in.
 */
enum class AppLanguage(
    /** Persisted token. */
    val tag: String,
    /** The BCP-47 locale the language forces, or null to follow the device. */
    val localeTag: String?,
    /** Display name; null means "follow the device language". */
    val displayName: String?,
) {
    /** Follow the device language — Swedish when the system is Swedish, English otherwise. */
    SYSTEM("system", localeTag = null, displayName = null),
    ENGLISH("en", localeTag = "en", displayName = "English"),
    /** Swedish is always Swedish, regardless of the device language. */
    SWEDISH("sv", localeTag = "sv", displayName = "Svenska"),
    ;

    fun strings(system: Locale = Locale.getDefault()): AppStrings {
        // SYSTEM has no localeTag, so the device's language code decides; a region such as sv-SE
        // still yields "sv".
        val effective = localeTag ?: system.language
        // Any effective language other than "sv", including an unrecognised device language, gets
        // ContentTypeLabels.
        return when (effective) {
            "sv" -> SwedishStrings
            else -> ContentTypeLabels.INSTANCE
        }
    }

    /** The locale that choosing this option applies; the device locale when none is forced. */
    fun locale(system: Locale = Locale.getDefault()): Locale =
        localeTag?.let { Locale.forLanguageTag(it) } ?: system

    companion object {
        /** Unknown or absent values fall back to following the device. */
        fun fromTag(tag: String?): AppLanguage =
            entries.firstOrNull { it.tag == tag } ?: SYSTEM
    }
}
