/*
 * Persists the device token, the active pairing and a list of playlist sources in private
 * SharedPreferences, each value encrypted through the cipher and kept as Base64 text. Pairing and
 * sources go through json before encryption and after decryption. Sources live under one key per
 * id, tracked by a comma-joined id list and an active-id entry, and neither of those two is
 * encrypted. Clearing the pairing, clearing pairing state and resetting all remove progressively
 * more keys.
 */
package com.sytatec.iptvplayer.security

import android.content.Context
import androidx.core.content.edit
import com.sytatec.iptvplayer.api.model.PlaylistSource
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Encrypted settings store backed by ordinary SharedPreferences.
 *
 * Each setting is encrypted with [cipher] as an independent value, so tokens are never a
 * plaintext entry.
 */
class SecurePairingStore(
    context: Context,
    private val cipher: CipherService = KeystoreCipher(),
    private val json: Json = Json {
        /**
         * Null properties are left out when encoding, and absent nullable properties decode as
         * null.
         */
        explicitNulls = false
    },
) : PairingStorage {

    private val preferences = context.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    override val deviceToken: String?
        get() = readEncrypted(TOKEN_KEY)

    override fun saveToken(token: String) {
        // A device token has at least 32 characters and no whitespace.
        require(token.length >= 32 && token.none(Char::isWhitespace))
        putEncrypted(TOKEN_KEY, token)
    }

    // Decoding to a nullable type lets a stored JSON null read back as null.
    override val activePairing: StoredPairing?
        get() = readEncrypted(PAIRING_KEY)?.let { json.decodeFromString<StoredPairing?>(it) }

    override fun saveActivePairing(pairing: StoredPairing) {
        putEncrypted(PAIRING_KEY, json.encodeToString(pairing))
    }

    override fun clearActivePairing() {
        // Only the pairing is removed; the device token stays until clearPairingState or resetAll.
        preferences.edit { remove(PAIRING_KEY) }
    }

    override val source: StoredSource?
        get() = loadSource(activeSourceId)

    override fun saveSource(name: String, source: PlaylistSource) {
        // Overwrites whatever is stored under the active id.
        restoreSource(StoredSource(name = name, source = source, id = activeSourceId))
    }

    override val sources: List<StoredSource>
        get() = sourceIds.mapNotNull { id -> loadSource(id) }

    override val activeSourceId: String
        get() {
            // Example: ids [a, b] with a stored active id of c resolve to a; with no ids at all
            // the result is default.
            val ids = sourceIds
            return preferences.getString(ACTIVE_SOURCE_KEY, null)
                ?.takeIf { it in ids }
                ?: ids.firstOrNull()
                ?: DEFAULT_SOURCE_ID
        }

    override fun selectSource(id: String) {
        val ids = sourceIds
        require(id in ids) { "No such source" }
        preferences.edit { putString(ACTIVE_SOURCE_KEY, id) }
    }

    override fun restoreSource(source: StoredSource) {
        require(source.name.isNotBlank())
        require(StoredSource.isValidId(source.id)) { "Invalid source id" }
        putEncrypted(
            sourceKey(source.id),
            json.encodeToString(source),
        )
        val ids = sourceIds
        // The id list gets each id once; re-saving a known id only rewrites its entry.
        if (source.id !in ids) {
            preferences.edit { putString(SOURCE_IDS_KEY, (ids + source.id).joinToString(",")) }
        }
    }

    override fun deleteSource(id: String) {
        // The active-id entry is left alone; activeSourceId then falls back to the first remaining
        // id.
        preferences.edit {
            remove(sourceKey(id))
            putString(SOURCE_IDS_KEY, (sourceIds - id).joinToString(","))
        }
    }

    override fun clearPairingState() {
        preferences.edit {
            remove(TOKEN_KEY)
            remove(PAIRING_KEY)
        }
    }

    override fun resetAll() {
        preferences.edit { clear() }
    }

    private fun loadSource(id: String): StoredSource? {
        val encrypted = readEncrypted(sourceKey(id)) ?: return null
        // The id comes from the key that was read, overriding any id inside the JSON.
        return json.decodeFromString<StoredSource>(encrypted).copy(id = id)
    }

    private fun readEncrypted(key: String): String? =
        preferences.getString(key, null)?.let { cipher.decrypt(it) }

    private fun putEncrypted(key: String, plaintext: String) {
        preferences.edit { putString(key, cipher.encrypt(plaintext)) }
    }

    // When no id list was ever written, the default id is listed only if the bare source key holds
    // an entry.
    private val sourceIds: List<String>
        get() = preferences.getString(SOURCE_IDS_KEY, null)
            ?.split(',')
            ?.filter(StoredSource::isValidId)
            ?: listOfNotNull(DEFAULT_SOURCE_ID.takeIf { preferences.contains(SOURCE_KEY) })

    private companion object {
        const val TOKEN_KEY = "device_token"
        const val PAIRING_KEY = "pairing"
        const val SOURCE_KEY = "source"
        const val SOURCE_IDS_KEY = "source_ids"
        const val ACTIVE_SOURCE_KEY = "active_source"

        // Example: default maps to source, and abc maps to source:abc.
        fun sourceKey(id: String) = if (id == DEFAULT_SOURCE_ID) SOURCE_KEY else "$SOURCE_KEY:$id"
    }
}
