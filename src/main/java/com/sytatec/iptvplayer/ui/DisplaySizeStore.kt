/*
 * Keeps one process-wide Compose state for the guide size, loaded from private shared preferences
 * on the first observeSize call. saveSize updates that state first, so observers recompose at
 * once, and then stores the size's name. clearSizeState drops only the cached state, so the next
 * observeSize reads the saved value again.
 */
package com.sytatec.iptvplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.edit

// Process-wide cache.
// Double-checked locking: volatile read + lock + re-check prevents double-init.
object DisplaySizeStore {
    private const val KEY_SIZE = "size"
    @Volatile private var sizeState: MutableState<GuideSize>? = null

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("signal-flow-guide", Context.MODE_PRIVATE)

    private fun loadSize(context: Context): GuideSize {
        val raw = prefs(context).getString(KEY_SIZE, null)
        return GuideSize.fromName(raw)
    }

    fun observeSize(context: Context): MutableState<GuideSize> {
        // This fast path takes no lock once the state exists; only callers that arrive before the
        // first creation enter the synchronized block.
        sizeState?.let { return it }
        return synchronized(this) {
            sizeState ?: mutableStateOf(loadSize(context)).also { sizeState = it }
        }
    }

    fun saveSize(
        context: Context,
        size: GuideSize,
    ) {
        observeSize(context).value = size
        prefs(context).edit { putString(KEY_SIZE, size.name) }
    }

    /**
     * Preferences are left untouched, so the last saved size comes back on the next observe.
     * Holders of the old state object no longer see later saves.
     */
    fun clearSizeState() {
        sizeState = null
    }
}
