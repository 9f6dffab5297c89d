package com.sytatec.iptvplayer.licence

/** The last remembered reading, with the moment it was answered. */
data class LicenceRecord(
    val answer: LicenceStatus,
    val answeredAtMillis: Long,
    val details: LicenceDetails = LicenceDetails.EMPTY,
)
