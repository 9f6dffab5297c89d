/*
 * Watches a lazy list's layout and sends the string keys of its visible items to the callback in
 * visibleKeysCallbackLocal. The snapshot flow emits null while scrolling, and otherwise a list led
 * by the provider's key. Repeated values are dropped, and only a value that stays unchanged for
 * 250 ms gets through the debounce.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * The provider's key counts toward this cap, so when it is non-null at most 23 list keys are
 * reported.
 */
private const val MAX_KEYS = 24
private const val DEBOUNCE_MS = 250L

/** Receives the keys of the items currently visible in a list. */
val visibleKeysCallbackLocal: ProvidableCompositionLocal<(List<String>) -> Unit> =
    staticCompositionLocalOf { {} }

/**
 * Reports the visible string keys of [listState] (plus the key from [keyProvider])
 * to [visibleKeysCallbackLocal] once scrolling has settled.
 */
@Composable
fun TrackVisibleKeys(
    listState: LazyListState,
    keyProvider: () -> String? = { null },
) {
    // These updated states let the long-running effect read the latest callback and provider
    // without restarting.
    val callback = rememberUpdatedState(visibleKeysCallbackLocal.current)
    val currentKeyProvider = rememberUpdatedState(keyProvider)
    LaunchedEffect(listState) {
        snapshotFlow {
            // A null emitted mid-scroll replaces any pending list in the debounce and is then
            // dropped by filterNotNull.
            if (listState.isScrollInProgress) {
                return@snapshotFlow null
            }
            val keysSnapshot = mutableListOf<String>()
            for (item in listState.layoutInfo.visibleItemsInfo) {
                // Items whose keys are not Strings are skipped.
                val key = item.key as? String ?: continue
                keysSnapshot += key
            }
            (listOfNotNull(currentKeyProvider.value()) + keysSnapshot)
                .distinct()
                .take(MAX_KEYS)
        }
            .distinctUntilChanged()
            .debounce(DEBOUNCE_MS)
            .filterNotNull()
            .collect { keys ->
                if (keys.isNotEmpty()) {
                    // An empty list occurs when no visible key is a String and the provider
                    // returns null.
                    callback.value(keys)
                }
            }
    }
}
