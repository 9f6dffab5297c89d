/*
 * Talks to the pairing backend for one registered device. Each public call builds a path and
 * passes it to send. send resolves the path against baseUrl, attaches the bearer token, runs the
 * blocking OkHttp call on the IO dispatcher and returns the body, or null for 204. A non-success
 * status becomes a PairingApiException carrying the HTTP code. Responses decode with unknown keys
 * ignored, and calls that need a body reject a 204 with IllegalArgumentException.
 */
package com.sytatec.iptvplayer.api

import com.sytatec.iptvplayer.api.model.DeliveryIntent
import com.sytatec.iptvplayer.api.model.DeliveryOrigin
import com.sytatec.iptvplayer.api.model.DeviceLicence
import com.sytatec.iptvplayer.api.model.MintPairingCodeRequest
import com.sytatec.iptvplayer.api.model.MintPairingCodeResponse
import com.sytatec.iptvplayer.api.model.PendingConfiguration
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.api.model.TransferRequest
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.licence.LicenceReply
import com.sytatec.iptvplayer.licence.LicenceStatus
import com.sytatec.iptvplayer.licence.LicenceType
import com.sytatec.iptvplayer.security.CredentialOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.modules.SerializersModule
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Instant

/**
 * The pairing API's calls for a registered device, each sent with the device token as its
 * credential (`Authorization: Bearer <token>`). A refused call throws [PairingApiException].
 */
class ApiDelegate(
    private val baseUrl: String,
    private val http: OkHttpClient,
    val credentialStore: CredentialOptions,
) {
    /**
     * With ignoreUnknownKeys, fields the backend adds don't break decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        // Null properties are left out when encoding, so a null personalization is omitted from
        // the transfer body.
        explicitNulls = false
        // Registers DeliveryOrigin's serializer for contextual lookup, so properties marked
        // contextual of that type can be encoded and decoded.
        serializersModule = SerializersModule { contextual(DeliveryOrigin::class, DeliveryOrigin.serializer()) }
    }
    private val mediaType = "application/json".toMediaType()

    /** The delivery waiting for this device, or null (204) when none is. */
    suspend fun fetchPendingConfiguration(token: String): PendingConfiguration? =
        send(token, "v1/devices/me/configuration", "GET")?.let { json.decodeFromString<PendingConfiguration>(it) }

    suspend fun renameDevice(token: String, name: String) {
        // buildJsonObject escapes the name, so a name like Lounge is sent as {"name":"Lounge"}.
        // The response body is ignored.
        send(token, "v1/devices/me", "PATCH", buildJsonObject { put("name", name) }.toString())
    }

    suspend fun unregisterDevice(token: String) {
        send(token, "v1/devices/me", "DELETE")
    }

    suspend fun mintPairingCode(token: String, intent: DeliveryIntent): MintPairingCodeResponse {
        val body = json.encodeToString(MintPairingCodeRequest.serializer(), MintPairingCodeRequest(intent))
        // requireNotNull turns an unexpected 204 into IllegalArgumentException instead of a decode
        // of nothing.
        return json.decodeFromString(requireNotNull(send(token, "v1/devices/me/pairing-codes", "POST", body)))
    }

    suspend fun confirmDelivery(token: String, deliveryId: String) {
        // OkHttp refuses a POST with no body, so an empty JSON object is sent.
        send(token, "v1/devices/me/deliveries/$deliveryId/confirm", "POST", "{}")
    }

    /** The backend's word on this device's licence. */
    suspend fun fetchLicence(token: String): LicenceReply {
        // Enum names are uppercased to match the local constants, so Active maps to ACTIVE, and an
        // unknown name makes valueOf throw. endsAt is parsed as an ISO-8601 instant, so
        // "1970-01-01T00:00:01Z" becomes 1000 ms. A null kind or end stays null.
        val licence = json.decodeFromString<DeviceLicence>(requireNotNull(send(token, "v1/devices/me/licence", "GET")))
        return LicenceReply(
            LicenceStatus.valueOf(licence.status.name.uppercase()),
            LicenceDetails(
                licence.kind?.let { LicenceType.valueOf(it.name.uppercase()) },
                licence.endsAt?.let { Instant.parse(it).toEpochMilli() },
                licence.reference,
            ),
        )
    }

    /** Transfers [source] to the device that showed [code]. */
    suspend fun updatePlaylist(
        token: String,
        code: String,
        name: String,
        source: PlaylistSource,
        acknowledgeCleartext: Boolean,
        personalization: Personalization?,
    ) {
        val body = TransferRequest(code, name, source, acknowledgeCleartext, personalization)
        send(token, "v1/transfers", "POST", json.encodeToString(TransferRequest.serializer(), body))
    }

    suspend fun deleteSource(token: String, sourceId: String) {
        send(token, "v1/devices/me/sources/$sourceId", "DELETE")
    }

    /** Sends one call; returns the response body, or null for 204. */
    private suspend fun send(token: String, path: String, method: String, body: String? = null): String? {
        // addPathSegments appends the relative path after baseUrl's path. toHttpUrl throws
        // IllegalArgumentException when baseUrl is not an HTTP or HTTPS URL.
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegments(path).build()
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .method(method, body?.toRequestBody(mediaType))
            .build()
        // execute blocks the calling thread, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // use closes the response on every path, including the throw, which releases its
            // connection.
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw PairingApiException(response.code)
                // Any other success reads the whole body as text. requireNotNull is there because
                // OkHttp types the body as nullable.
                if (response.code == 204) null else requireNotNull(response.body).string()
            }
        }
    }
}
