package com.sytatec.iptvplayer.licence

/** What a check reply actually said about the licence this copy carries. */
data class LicenceReply(val answer: LicenceStatus, val details: LicenceDetails = LicenceDetails.EMPTY)
