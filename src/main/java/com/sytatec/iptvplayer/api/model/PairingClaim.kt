package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.Serializable

/** Pairing claim body: the [name] to register, the single playlist [source] being claimed, whether the caller
 * acknowledges a cleartext source ([acknowledgeCleartext], defaults to false) and an optional [inviteCode]
 * (omitted from the wire when null). */
@Serializable
data class PairingClaim(val name: String, val source: PlaylistSource, val acknowledgeCleartext: Boolean? = false, val inviteCode: String? = null) {
    /**
     * The serialization plugin adds serializer() here, and the explicit companion can also take
     * extension functions.
     */
    companion object
}
