/*
 * Pairs this device with a backend and imports the playlist deliveries it hands out into locally
 * stored sources. registerDevice is the entry point: without a stored token it registers and
 * returns a pairing code, and with one it fetches a pending delivery and acts on its intent kind.
 * A replace delivery waits in pendingConfiguration until applyPendingImport is called with the
 * user's answer. All public methods except deleteSource hold one mutex, so pendingConfiguration
 * and syncState are only touched under it. An applied or declined delivery is confirmed to the
 * service so it is not fetched again.
 */
package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.api.PairingApi
import com.sytatec.iptvplayer.api.PairingApiException
import com.sytatec.iptvplayer.api.model.DeliveryIntent
import com.sytatec.iptvplayer.api.model.PendingConfiguration
import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.security.PairingStorage
import com.sytatec.iptvplayer.security.StoredPairing
import com.sytatec.iptvplayer.security.StoredSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

/**
 * Defaults make importerFor return the single importer for every id, and make newSourceId produce
 * ids of "s" plus the first 8 characters of a random UUID, 9 characters in all.
 */
class DeviceSyncManager internal constructor(
    private val service: PairingApi,
    private val credentials: PairingStorage,
    private val importer: PlaylistImporter,
    /** Used to retry device registration with another id after a 409 conflict. */
    private val fallbackDeviceId: (() -> String)? = null,
    private val importerFor: (String) -> PlaylistImporter = { importer },
    private val newSourceId: () -> String = {
        "s" + UUID.randomUUID().toString().take(8)
    },
    /** Runs the import block for a source id. */
    private val exclusively: suspend (String, suspend () -> Unit) -> Unit = { _, block -> block() },
    private val personalizationOf: suspend (String) -> Personalization? = { null },
    private val applyPersonalization: suspend (String, Personalization) -> Unit = { _, _ -> },
) {
    // A kotlinx Mutex is not reentrant, so locked code must call the Locked variants rather than
    // the public methods.
    private val mutex = Mutex()
    // Starts null and changes only when an add delivery is imported.
    private val activeSourceIdState = MutableStateFlow<String?>(null)

    val activeSourceIdFlow: StateFlow<String?> = activeSourceIdState.asStateFlow()

    /** A replace delivery retained while the user is asked to confirm it. */
    private var pendingConfiguration: PendingConfiguration? = null

    /** The last import's outcome. */
    private var syncState: ImportOutcome = ImportOutcome.SKIPPED

    /**
     * Registers the device when it has no token; otherwise fetches a pending delivery and either
     * imports it or asks the user to confirm a replace.
     */
    suspend fun registerDevice(
        deviceId: String,
        name: String,
        onImport: (ImportProgress) -> Unit = {},
        onDone: () -> Unit = {},
    ): PairingState = mutex.withLock {
        // The lock covers the whole flow, including the import and the delivery confirmation.
        registerDeviceLocked(deviceId, name, onImport, onDone)
    }

    private suspend fun registerDeviceLocked(
        deviceId: String,
        name: String,
        onImport: (ImportProgress) -> Unit,
        onDone: () -> Unit,
    ): PairingState {
        var token = credentials.deviceToken
        // No token means the device is unpaired: register and hand back a pairing code rather than
        // look for deliveries.
        if (token == null) {
            val response = try {
                service.registerDevice(deviceId, name)
            } catch (error: PairingApiException) {
                // Only one retry, with the fallback id; a second failure or any other status
                // propagates.
                if (fallbackDeviceId != null && error.statusCode == 409) {
                    service.registerDevice(fallbackDeviceId.invoke(), name)
                } else {
                    throw error
                }
            }
            val pairing = StoredPairing(response.pairingCode, response.pairingUrl, response.expiresAt)
            // Once the token is saved, the next call takes the fetch path below.
            credentials.saveToken(response.deviceToken)
            credentials.saveActivePairing(pairing)
            return PairingState.AwaitingPairing(pairing)
        }

        // A null result means nothing is pending: report the stored pairing if one remains, else
        // NoChange.
        val configuration = try {
            service.fetchPendingConfiguration(token)
        } catch (error: PairingApiException) {
            // A rejected token: reset the stored state and register again.
            if (error.statusCode != 401) throw error
            // Recurses into the locked variant because the mutex is already held here.
            credentials.resetAll()
            return registerDeviceLocked(deviceId, name, onImport, onDone)
        } ?: return credentials.activePairing?.let { PairingState.AwaitingPairing(it) }
            ?: PairingState.NoChange

        when (configuration.intent.kind) {
            // A first delivery imports into the active source id.
            DeliveryIntent.Kind.initial -> {
                applyConfiguration(
                    token = token,
                    configuration = configuration,
                    importSourceId = credentials.activeSourceId,
                    onImport = onImport,
                    onDone = onDone,
                )
                // Cleared after the import, so a later empty fetch returns NoChange instead of
                // AwaitingPairing.
                credentials.clearActivePairing()
                return PairingState.Imported(syncState, switchedTo = null)
            }

            DeliveryIntent.Kind.add -> {
                // Throws if no unused id is found, before anything is imported.
                val importSourceId = newUnusedSourceId()
                applyConfiguration(
                    token = token,
                    configuration = configuration,
                    importSourceId = importSourceId,
                    onImport = onImport,
                    onDone = onDone,
                )
                // The new source becomes active both in storage and in the published flow.
                credentials.selectSource(importSourceId)
                activeSourceIdState.value = importSourceId
                return PairingState.Imported(syncState, switchedTo = importSourceId)
            }

            DeliveryIntent.Kind.replace -> {
                // The intent's sourceId names the stored source to overwrite.
                val target = credentials.sources.firstOrNull { it.id == configuration.intent.sourceId }
                if (target == null) {
                    // The target source is gone: consume the delivery without importing it.
                    service.confirmDelivery(token, configuration.deliveryId)
                    return PairingState.NoChange
                }
                // Nothing is imported yet; a later replace delivery overwrites this one.
                pendingConfiguration = configuration
                return PairingState.ConfirmReplace(
                    replaces = target.name,
                    with = configuration.name,
                )
            }
        }
    }

    private suspend fun applyConfiguration(
        token: String,
        configuration: PendingConfiguration,
        importSourceId: String,
        onImport: (ImportProgress) -> Unit,
        onDone: () -> Unit,
    ) {
        // The import block runs through exclusively, keyed by the target source id; the
        // confirmation below does not.
        exclusively(importSourceId) {
            val outcome = try {
                val sourceImporter = importerFor(importSourceId)
                sourceImporter.import(
                    name = configuration.name,
                    source = configuration.source,
                    onProgress = onImport,
                    onDone = onDone,
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown unwrapped so coroutine cancellation still works; other
                // failures become PlaylistImportException.
                throw error
            } catch (error: Exception) {
                throw PlaylistImportException(error)
            }
            // Set only after a successful import; on failure the method throws before
            // confirmDelivery, so the delivery stays pending.
            syncState = outcome
            // Stores the source under importSourceId, so a replace overwrites the source with that
            // id.
            credentials.restoreSource(
                StoredSource(
                    id = importSourceId,
                    name = configuration.name,
                    source = configuration.source,
                ),
            )
            configuration.personalization?.let {
                // Personalization is applied after the source is stored, and its failures are
                // swallowed.
                try {
                    applyPersonalization(importSourceId, it)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // A failed personalization does not fail the import.
                }
            }
        }

        // Confirming consumes the delivery; it is reached only when the import succeeded.
        service.confirmDelivery(token, configuration.deliveryId)
    }

    /** Generate another code on the same device with declared intent: add, or replace a source. */
    suspend fun createPairing(replacing: StoredSource? = null): StoredPairing? = mutex.withLock {
        // Returns null when the device has no token, since minting needs one.
        val token = credentials.deviceToken ?: return null
        // A replace intent carries the source id and a label cut to 80 characters; otherwise the
        // intent is add.
        val intent = replacing?.let {
            DeliveryIntent(
                kind = DeliveryIntent.Kind.replace,
                sourceId = it.id,
                label = it.name.take(80),
            )
        } ?: DeliveryIntent(kind = DeliveryIntent.Kind.add)

        // The new pairing is returned but not saved as the active pairing.
        val response = service.mintPairingCode(token, intent)
        return StoredPairing(response.pairingCode, response.pairingUrl, response.expiresAt)
    }

    /** Sends a stored source to the backend, optionally together with its personalization. */
    suspend fun updateSource(
        sourceId: String,
        newName: String,
        replaceScope: Boolean,
        includePersonalization: Boolean,
    ): Unit = mutex.withLock {
        // Both checks throw IllegalStateException.
        val token = credentials.deviceToken ?: error("No device token")
        val source = credentials.sources.firstOrNull { it.id == sourceId } ?: error("No such source")
        // Personalization is looked up only when requested; otherwise null is sent.
        val personalization = if (includePersonalization) personalizationOf(sourceId) else null
        service.updatePlaylist(
            token,
            newName,
            source.name.take(80),
            source.source,
            replaceScope,
            personalization,
        )
    }

    // Runs without the mutex and only calls the service.
    suspend fun deleteSource(sourceId: String) {
        val token = credentials.deviceToken ?: return
        // Service failures are ignored.
        runCatching { service.deleteSource(token, sourceId) }
    }

    suspend fun unregisterDevice(): Unit = mutex.withLock {
        val token = credentials.deviceToken
        if (token != null) {
            // A failing unregister call is ignored so the local reset below still runs.
            runCatching { service.unregisterDevice(token) }
        }
        credentials.resetAll()
    }

    /** Called after the user answers the replace confirmation: imports or declines the retained delivery. */
    suspend fun applyPendingImport(
        replaceActive: Boolean,
        onImport: (ImportProgress) -> Unit = {},
        onDone: () -> Unit = {},
    ): PairingState = mutex.withLock {
        val configuration = pendingConfiguration ?: return PairingState.NoChange
        val token = credentials.deviceToken ?: return PairingState.NoChange

        // Declining still confirms the delivery so the backend stops offering it.
        if (!replaceActive) {
            pendingConfiguration = null
            service.confirmDelivery(token, configuration.deliveryId)
            return PairingState.NoChange
        }

        // Throws IllegalArgumentException if the retained intent has no source id.
        val importSourceId = requireNotNull(configuration.intent.sourceId)
        applyConfiguration(token, configuration, importSourceId, onImport, onDone)
        // Cleared only after a successful apply; if the import throws, the delivery stays retained
        // for another attempt.
        pendingConfiguration = null
        return PairingState.Imported(syncState, switchedTo = null)
    }

    private fun newUnusedSourceId(): String {
        val used = credentials.sources.mapTo(HashSet()) { it.id }
        // Up to 16 tries: used.add returns false for ids that already exist or were generated
        // earlier, for example two equal UUID prefixes.
        repeat(16) {
            val id = newSourceId()
            if (used.add(id)) return id
        }
        error("No unused source id")
    }
}
