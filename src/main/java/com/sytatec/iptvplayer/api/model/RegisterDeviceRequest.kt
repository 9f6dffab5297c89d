/*
 * Serializable device registration payload carrying installation id, platform and app version,
 * plus optional signer and fingerprint that default to null when omitted.
 */
package com.sytatec.iptvplayer.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceRequest(
    val installationId: String,
    val platform: Platform,
    val appVersion: String,
    val appSigner: String? = null,
    val fingerprint: String? = null,
) {
    /**
     * Each constant serializes to the same text it stores as its label.
     */
    @Serializable
    enum class Platform(val label: String) {
        @SerialName("android_tv")
        android_tv("android_tv"),
        @SerialName("windows")
        windows("windows"),
        @SerialName("linux")
        linux("linux"),
    }
}
