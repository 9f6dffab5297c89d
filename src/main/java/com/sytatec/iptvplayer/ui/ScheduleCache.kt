package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Programme
import java.time.Instant

/**
 * In-memory cache of programme lists per channel, bounded in size and with an expiry time.
 */
class ScheduleCache(
  private val clock: () -> Instant,
  private val maxSize: Int = DEFAULT_MAX_SIZE,
  private val ttlMillis: Long = 3 * 60 * 60 * 1000L,
) {
  private class CacheEntry(val timestampMillis: Long, val programmes: List<Programme>)

  private val entries = LruScheduleMap()

  /** Stores non-empty schedules, evicting the oldest entry once the cache exceeds [maxSize]. */
  fun storeSchedules(schedules: Map<String, List<Programme>>) {
    /**
     * Every channel stored in one call shares this timestamp.
     */
    val now = clock().toEpochMilli()
    schedules.forEach { (channelId, programmes) ->
      if (programmes.isNotEmpty()) {
        // Removing before putting moves the key to the end of insertion order, so a refreshed
        // channel is newest; reads do not refresh order.
        entries.remove(channelId)
        entries[channelId] = CacheEntry(now, programmes)
      }
    }
  }

  fun clear() {
    entries.clear()
  }

  fun size(): Int = entries.size

  /**
   * Drops expired entries, then fills channels whose programme list in [state] is empty with the
   * cached programmes.
   */
  fun applyCache(state: ViewState): ViewState {
    if (state !is ViewState.Ready || entries.isEmpty()) return state

    val now = clock().toEpochMilli()
    // An entry exactly ttlMillis old counts as expired; the default is 10,800,000 ms.
    entries.values.removeAll { now - it.timestampMillis >= ttlMillis }

    // Allocated lazily so the same state instance is returned when nothing is replaced.
    var replacements: MutableMap<String, List<Programme>>? = null
    for ((channelId, cached) in entries) {
      val existing = state.programmes[channelId]
      // Only channels already in state with an empty list are filled; absent channels are not
      // added.
      if (existing == null || existing === cached.programmes || existing.isNotEmpty()) continue
      val mutable =
        replacements ?: HashMap<String, List<Programme>>().also {
          replacements = it
        }
      mutable[channelId] = cached.programmes
    }

    val overlay = replacements ?: return state
    return state.copy(programmes = state.programmes + overlay)
  }

  private inner class LruScheduleMap : LinkedHashMap<String, CacheEntry>() {
    /**
     * Runs after each insert and drops one eldest entry once size exceeds maxSize.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CacheEntry>?): Boolean =
      size > maxSize
  }

  companion object {
    const val DEFAULT_MAX_SIZE = 500
  }
}
