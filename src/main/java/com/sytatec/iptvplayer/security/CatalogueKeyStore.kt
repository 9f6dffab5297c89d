package com.sytatec.iptvplayer.security

import android.content.Context
import android.util.Base64

/**
 * Keeps wrapped catalogue keys in SharedPreferences, one per slot index, and records the newest
 * slot as the current one. A stored wrapped key is never replaced.
 */
class CatalogueKeyStore(
    context: Context,
) : SecureSlotStore {

    private val preferences = context.applicationContext.getSharedPreferences(
        "signal-flow-catalogue-keys",
        Context.MODE_PRIVATE,
    )

    // Set once a write has failed; every later read then throws.
    @Volatile
    private var failed = false

    override fun getLatestSlot(): Int? =
        guarded { preferences.getInt(CURRENT_KEY_NAME, 0).takeIf { it > 0 } }

    override fun getSlot(index: Int): ByteArray? =
        guarded { preferences.getString(KEY_PREFIX + index, null)?.let {
            Base64.decode(it, Base64.NO_WRAP)
        } }

    override fun putSlot(index: Int, wrapped: ByteArray) {
        // Guards against reuse of an index; current is set to the index written, even if it is
        // lower than before.
        check(!preferences.contains(KEY_PREFIX + index)) { "A wrapped key is never replaced" }
        val stored = preferences.edit()
            .putString(KEY_PREFIX + index, Base64.encodeToString(wrapped, Base64.NO_WRAP))
            .putInt(CURRENT_KEY_NAME, index)
            .commit()
        // The failure is latched: every later read through guarded throws.
        if (!stored) failed = true
        check(stored) { "The catalogue key could not be stored" }
    }

    private fun <T> guarded(block: () -> T): T {
        check(!failed) { "The catalogue key could not be stored" }
        return block()
    }

    private companion object {
        const val CURRENT_KEY_NAME = "current"
        const val KEY_PREFIX = "key_"
    }
}
