package com.sytatec.iptvplayer

/** Resource ids; each font id is the key FontRegistry maps to its file font/<name>.ttf. */
object R {
    object font {
        const val archivo_regular = 1
        const val archivo_medium = 2
        const val archivo_semibold = 3
        const val archivo_extrabold = 4
        const val ibm_plex_sans_regular = 5
        const val ibm_plex_sans_medium = 6
        const val ibm_plex_sans_semibold = 7
        const val ibm_plex_sans_bold = 8
        const val manrope_regular = 9
        const val manrope_medium = 10
        const val manrope_semibold = 11
        const val manrope_extrabold = 12
    }
}
