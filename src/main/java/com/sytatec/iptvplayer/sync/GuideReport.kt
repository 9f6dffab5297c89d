package com.sytatec.iptvplayer.sync

/**
 * What the last guide fetch / load found.
 */
data class GuideReport(
    val kind: GuideReportKind,
    val httpStatus: Int? = null,
    val line: Int? = null,
    /** Channels carrying a guide id. */
    val channelsWithGuideId: Int = 0,
    val channels: Int = 0,
    val channelsCovered: Int = 0,
    /** How far the guide reaches, if known. */
    val reachesTo: Long? = null,
    /** Guides attempted in the last load. */
    val guides: Int = 0,
    /** Of those, how many failed. */
    val guidesFailed: Int = 0,
) {
    /**
     * Counts default to 0 and reachesTo to null, so a kind that stops early, such as NO_ADDRESS,
     * carries zeros.
     */
    enum class GuideReportKind {
        /** No guide address is available. */
        NO_ADDRESS,
        /** The fetch failed; [GuideReport.httpStatus] holds the status when there was one. */
        DOWNLOAD_FAILED,
        /** It downloaded but could not be read as a guide. */
        UNREADABLE,
        /** The guide parsed but described none of the channels on the list. */
        NO_MATCHES,
        /** Programmes are present but all of them ended. */
        EXPIRED,
        /**
         * Both OK and CUT_SHORT mean programmes were read; CUT_SHORT adds that the load stopped
         * early.
         */
        OK,
        /** The load stopped before the whole guide was read. */
        CUT_SHORT,
    }
}
