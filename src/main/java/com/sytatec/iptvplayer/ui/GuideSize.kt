package com.sytatec.iptvplayer.ui

/** How large the programme guide is drawn; DisplaySizeStore keeps the choice. */
enum class GuideSize {
    SMALL,
    MEDIUM,
    LARGE,
    ;

    /** The size after this one, wrapping from LARGE back to SMALL. */
    fun next(): GuideSize = entries[(ordinal + 1) % entries.size]

    companion object {
        /** An unknown or missing name gives MEDIUM. */
        fun fromName(name: String?): GuideSize = entries.firstOrNull { it.name == name } ?: MEDIUM
    }
}
