// Stand-in for the pairing backend (an outside server): devices, pairing codes, deliveries and transfers kept in memory and saved to a data folder; its licence call always refuses.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sytatec.iptvplayer.api.model.DeliveryIntent
import com.sytatec.iptvplayer.api.model.DeliveryOrigin
import com.sytatec.iptvplayer.api.model.DeviceLicence
import com.sytatec.iptvplayer.api.model.MintPairingCodeRequest
import com.sytatec.iptvplayer.api.model.MintPairingCodeResponse
import com.sytatec.iptvplayer.api.model.PairingClaim
import com.sytatec.iptvplayer.api.model.PendingConfiguration
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.api.model.RegisterDeviceRequest
import com.sytatec.iptvplayer.api.model.RegisterDeviceResponse
import com.sytatec.iptvplayer.api.model.TransferRequest
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Instant

@Serializable
data class Device(
    val installationId: String,
    var name: String,
    val pending: MutableList<PendingConfiguration> = mutableListOf(),
    var revision: Int = 0,
)

@Serializable
data class Code(val token: String, val intent: DeliveryIntent, val expiresAt: String)

@Serializable
data class State(
    val devices: MutableMap<String, Device> = mutableMapOf(),
    val codes: MutableMap<String, Code> = mutableMapOf(),
    var deliveries: Int = 0,
)

/**
 * Paths (the device token as `Authorization: Bearer`):
 * POST /v1/devices, GET /v1/devices/me/configuration, POST /v1/devices/me/deliveries/{id}/confirm,
 * POST /v1/devices/me/pairing-codes, PATCH and DELETE /v1/devices/me, DELETE /v1/devices/me/sources/{id},
 * GET /v1/devices/me/licence, POST /v1/transfers; the web side: POST /v1/pairings/{code} (a PairingClaim).
 */
class PairingBackend(port: Int, dataDir: File) {
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        serializersModule = SerializersModule { contextual(DeliveryOrigin::class, DeliveryOrigin.serializer()) }
    }
    private val stateFile = File(dataDir.apply { mkdirs() }, "pairing-backend.json")
    private val state: State = if (stateFile.exists()) json.decodeFromString(stateFile.readText()) else State()
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                try {
                    synchronized(state) { answer(it) }
                } catch (error: Exception) {
                    error.printStackTrace()
                    it.sendResponseHeaders(500, -1)
                }
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        val body = exchange.requestBody.readBytes().decodeToString()
        val method = exchange.requestMethod
        val (status, reply) = when {
            method == "POST" && path == listOf("v1", "devices") -> register(json.decodeFromString(body))
            method == "POST" && path.size == 3 && path[1] == "pairings" -> {
                val claim = json.decodeFromString<PairingClaim>(body)
                deliver(path[2], claim.name, claim.source, DeliveryOrigin.web, null)
            }
            path.getOrNull(1) == "transfers" || path.getOrNull(2) == "me" -> {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                val device = state.devices[token] ?: return exchange.sendResponseHeaders(401, -1)
                forDevice(method, if (path[1] == "transfers") path.drop(1) else path.drop(3), token!!, device, body)
            }
            else -> 404 to null
        }
        if (status == 200 || status == 201 || status == 204) stateFile.writeText(json.encodeToString(State.serializer(), state))
        val bytes = reply?.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun register(request: RegisterDeviceRequest): Pair<Int, String> {
        // One live registration per installation: another one conflicts.
        if (state.devices.values.any { it.installationId == request.installationId }) return 409 to "{}"
        val token = secret(32)
        state.devices[token] = Device(request.installationId, request.platform.label)
        val code = mint(token, DeliveryIntent(DeliveryIntent.Kind.initial))
        return 201 to json.encodeToString(
            RegisterDeviceResponse.serializer(),
            RegisterDeviceResponse(token, code.pairingCode, code.pairingUrl, code.expiresAt),
        )
    }

    private fun forDevice(method: String, rest: List<String>, token: String, device: Device, body: String): Pair<Int, String?> =
        when {
            method == "POST" && rest == listOf("transfers") -> {
                val transfer = json.decodeFromString<TransferRequest>(body)
                deliver(transfer.code, transfer.name, transfer.source, DeliveryOrigin.device, transfer.personalization)
            }
            method == "GET" && rest == listOf("configuration") ->
                device.pending.firstOrNull()?.let { 200 to json.encodeToString(PendingConfiguration.serializer(), it) } ?: (204 to null)
            method == "POST" && rest.size == 3 && rest[0] == "deliveries" && rest[2] == "confirm" ->
                if (device.pending.removeIf { it.deliveryId == rest[1] }) 204 to null else 404 to null
            method == "POST" && rest == listOf("pairing-codes") ->
                201 to json.encodeToString(
                    MintPairingCodeResponse.serializer(),
                    mint(token, json.decodeFromString<MintPairingCodeRequest>(body).intent),
                )
            method == "PATCH" && rest.isEmpty() -> {
                device.name = json.parseToJsonElement(body).jsonObject.getValue("name").jsonPrimitive.content
                204 to null
            }
            method == "DELETE" && rest.isEmpty() -> {
                state.devices.remove(token)
                state.codes.values.removeIf { it.token == token }
                204 to null
            }
            method == "DELETE" && rest.size == 2 && rest[0] == "sources" -> {
                // Deliveries and codes that would replace the deleted source lapse with it.
                device.pending.removeIf { it.intent.sourceId == rest[1] }
                state.codes.values.removeIf { it.token == token && it.intent.sourceId == rest[1] }
                204 to null
            }
            // No licence can be granted here.
            method == "GET" && rest == listOf("licence") ->
                200 to json.encodeToString(DeviceLicence.serializer(), DeviceLicence(DeviceLicence.Status.none))
            else -> 404 to null
        }

    /** Turns a claimed or sent [source] into the pending configuration of the device that showed [code]. */
    private fun deliver(code: String, name: String, source: PlaylistSource, origin: DeliveryOrigin, personalization: Personalization?): Pair<Int, String?> {
        val minted = state.codes.remove(code) ?: return 404 to null
        if (Instant.parse(minted.expiresAt).isBefore(Instant.now())) return 410 to null
        val device = state.devices[minted.token] ?: return 404 to null
        device.revision += 1
        state.deliveries += 1
        device.pending += PendingConfiguration(minted.intent, "d${state.deliveries}", device.revision, name, source, origin, personalization)
        return 201 to "{}"
    }

    private fun mint(token: String, intent: DeliveryIntent): MintPairingCodeResponse {
        val code = generateSequence { String(CharArray(6) { CODE_ALPHABET[random.nextInt(CODE_ALPHABET.length)] }) }
            .first { it !in state.codes }
        val expiresAt = Instant.now().plusSeconds(15 * 60).toString()
        state.codes[code] = Code(token, intent, expiresAt)
        return MintPairingCodeResponse(code, "$baseUrl/v1/pairings/$code", expiresAt)
    }

    private fun secret(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
}

/** The characters the app lets a viewer type into a code. */
private const val CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

/** Arguments: port (0 picks a free one) and data folder. */
fun main(args: Array<String>) {
    val backend = PairingBackend(args[0].toInt(), File(args[1])).start()
    println("Pairing backend on ${backend.baseUrl}")
}
