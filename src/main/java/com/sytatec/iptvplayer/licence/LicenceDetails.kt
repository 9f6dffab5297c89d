/*
 * Holds an optional licence kind, an end time in milliseconds and a reference; EMPTY leaves all
 * three null.
 */
package com.sytatec.iptvplayer.licence

data class LicenceDetails(
    val kind: LicenceType? = null,
    val endsAtMillis: Long? = null,
    val reference: String? = null
) {
    companion object {
        val EMPTY = LicenceDetails()
    }
}
