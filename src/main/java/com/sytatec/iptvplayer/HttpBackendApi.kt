/*
 * Implements the pairing API by doing device registration itself, as a JSON POST to v1/devices
 * under baseUrl through OkHttp, and handing every other call unchanged to the delegate.
 * registerDevice reads the machine fingerprint, normalizes it through LicenceKeyValidator, then
 * encodes the request and decodes the reply with the same Json instance. Only status 201 counts as
 * success; any other status becomes a PairingApiException carrying that code.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.api.ApiDelegate
import com.sytatec.iptvplayer.api.PairingApi
import com.sytatec.iptvplayer.api.PairingApiException
import com.sytatec.iptvplayer.api.model.DeliveryIntent
import com.sytatec.iptvplayer.api.model.MintPairingCodeResponse
import com.sytatec.iptvplayer.api.model.PendingConfiguration
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.api.model.RegisterDeviceRequest
import com.sytatec.iptvplayer.api.model.RegisterDeviceResponse
import com.sytatec.iptvplayer.licence.LicenceKeyValidator
import com.sytatec.iptvplayer.licence.LicenceReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Registers devices over HTTP itself and forwards every other call to [delegate].
 */
class HttpBackendApi(
    private val baseUrl: String,
    private val http: OkHttpClient,
    private val delegate: ApiDelegate,
    private val platform: RegisterDeviceRequest.Platform,
    private val machineId: () -> String? = MachineIdentity::machineId,
) : PairingApi {

    /**
     * Unknown response keys are skipped so extra server fields don't break decoding; explicitNulls
     * = false leaves null properties such as appSigner out of the request body.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }
    private val mediaType = "application/json".toMediaType()

    override suspend fun registerDevice(installationId: String, appVersion: String): RegisterDeviceResponse {
        // The machine id lookup runs on the IO dispatcher so a blocking read does not hold the
        // caller's thread.
        val fingerprint = withContext(Dispatchers.IO) { machineId() }
        val body = RegisterDeviceRequest(
            installationId = installationId,
            platform = platform,
            appVersion = appVersion,
            appSigner = null,
            fingerprint = LicenceKeyValidator.normalizeKey(fingerprint),
        )
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegments("v1/devices").build()
        val request = Request.Builder()
            .url(url)
            .post(json.encodeToString(RegisterDeviceRequest.serializer(), body).toRequestBody(mediaType))
            .build()
        // execute() blocks until the server answers, so the call is moved to the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // use closes the response on every path, including the exception thrown for a status
            // other than 201.
            http.newCall(request).execute().use { response ->
                if (response.code != 201) throw PairingApiException(response.code)
                // A missing body fails with IllegalArgumentException and malformed JSON with a
                // serialization exception; neither is wrapped in PairingApiException.
                json.decodeFromString<RegisterDeviceResponse>(requireNotNull(response.body).string())
            }
        }
    }

    /**
     * This and the calls below add no handling of their own: results and exceptions come straight
     * from the delegate.
     */
    override suspend fun fetchPendingConfiguration(deliveryId: String) = delegate.fetchPendingConfiguration(deliveryId)

    override suspend fun renameDevice(deviceId: String, name: String) = delegate.renameDevice(deviceId, name)

    override suspend fun unregisterDevice(deviceId: String) = delegate.unregisterDevice(deviceId)

    override suspend fun mintPairingCode(deviceId: String, intent: DeliveryIntent) = delegate.mintPairingCode(deviceId, intent)

    override suspend fun confirmDelivery(deliveryId: String, revision: String) = delegate.confirmDelivery(deliveryId, revision)

    override suspend fun fetchLicence(deviceId: String): LicenceReply? = delegate.fetchLicence(deviceId)

    override suspend fun updatePlaylist(
        deviceId: String,
        playlistId: String,
        revision: String,
        source: PlaylistSource,
        replaceExisting: Boolean,
        personalization: Personalization?,
    ) = delegate.updatePlaylist(deviceId, playlistId, revision, source, replaceExisting, personalization)

    override suspend fun deleteSource(deviceId: String, sourceId: String) = delegate.deleteSource(deviceId, sourceId)
}
