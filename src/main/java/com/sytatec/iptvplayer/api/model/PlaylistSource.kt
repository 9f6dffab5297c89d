/*
 * Holds a serializable description of a playlist source: a required type plus optional URL and
 * credential strings, each defaulting to null so JSON without those keys still decodes.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistSource(
    @SerialName("type")
    val type: Type,
    @SerialName("playlistUrl")
    val playlistUrl: String? = null,
    @SerialName("epgUrl")
    val epgUrl: String? = null,
    @SerialName("serverUrl")
    val serverUrl: String? = null,
    @SerialName("username")
    val username: String? = null,
    @SerialName("password")
    val password: String? = null
) {
    /**
     * Each constant is encoded as its SerialName string, and label holds the same text.
     */
    @Serializable
    enum class Type(val label: String) {
        @SerialName("m3u")
        m3u("m3u"),
        @SerialName("xtream")
        xtream("xtream")
    }
}
