package com.sytatec.iptvplayer.sync

/**
 * What stage of the import is running, and how far through it.
 *
 * [total] is null when it is not known.
 */
data class ImportProgress(
    val stage: ImportStage,
    val done: Int = 0,
    val total: Int? = null,
) {
    /**
     * Stages an import can report; the playlist import reports only GUIDE.
     */
    enum class ImportStage {
        CATEGORIES,
        CHANNELS,
        FILMS,
        SERIES,
        GUIDE,
    }
}
